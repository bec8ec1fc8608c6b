/* Stand-in for the business platform's resource manager: gives back the text it is handed. */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String module, Object... args) {
        return text;
    }
}
