/* Stand-in for the business platform's main entity type: its entry entities by name. */
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

public class MainEntityType extends EntityType {
    private final Map<String, EntityType> entities = new HashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    public Map<String, EntityType> getAllEntities() {
        return entities;
    }
}
