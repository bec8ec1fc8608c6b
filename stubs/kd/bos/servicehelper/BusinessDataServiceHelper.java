/* Stand-in for the business platform's data service: an in-memory store of objects by entity number and id. */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();
    private static long lastId;

    /** Shared with the delete service. */
    public static Map<Object, DynamicObject> table(String number) {
        return STORE.computeIfAbsent(number, n -> new LinkedHashMap<>());
    }

    /** Gives each object without an id a new one. */
    public static void save(EntityType type, Object[] dataEntities) {
        for (Object dataEntity : dataEntities) {
            DynamicObject object = (DynamicObject) dataEntity;
            if (object.getPkValue() == null) {
                object.set("id", ++lastId);
            }
            table(type.getName()).put(object.getPkValue(), object);
        }
    }

    /** All properties are loaded. */
    public static DynamicObject[] load(String number, String selectProperties, QFilter[] filters) {
        return table(number).values().stream()
                .filter(object -> Stream.of(filters).allMatch(filter -> filter.matches(object)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String number) {
        return table(number).get(pk);
    }
}
