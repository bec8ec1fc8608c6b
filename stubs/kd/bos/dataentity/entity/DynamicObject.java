/* Stand-in for the business platform's data entity: values of an entity type held by property name. */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityType;

public class DynamicObject {
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(EntityType type) {
    }

    /** A name with a dot walks a reference: "bidproject.id" is the id of the referenced project. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        DynamicObject reference = getDynamicObject(name.substring(0, dot));
        return reference == null ? null : reference.get(name.substring(dot + 1));
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    /** Takes a number or a numeric string. */
    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** An entry that was never set reads as a new empty collection, kept on this object. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        if (get(name) == null) {
            set(name, new DynamicObjectCollection(null, this));
        }
        return (DynamicObjectCollection) get(name);
    }
}
