/* Stand-in for the business platform's metadata cache, read from the module's metadata.properties. */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class EntityMetadataCache {
    private static final Properties METADATA = new Properties();

    static {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata.properties")) {
            METADATA.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MainEntityType getDataEntityType(String number) {
        MainEntityType type = new MainEntityType(number);
        for (String entry : list(number + ".entries")) {
            type.getAllEntities().put(entry, new EntityType(entry));
        }
        return type;
    }

    public static List<String> getOperationPlugIns(String number, String operationKey) {
        return list(number + ".op." + operationKey);
    }

    private static List<String> list(String key) {
        String value = METADATA.getProperty(key);
        return value == null ? Collections.<String>emptyList() : Arrays.asList(value.split(","));
    }
}
