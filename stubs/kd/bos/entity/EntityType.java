/* Stand-in for the business platform's entity type: its name. */
package kd.bos.entity;

public class EntityType {
    private final String name;

    public EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
