/* Stand-in for the business platform's delete service, on the in-memory store. */
package kd.bos.servicehelper.operation;

import kd.bos.entity.EntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {
    public static void delete(EntityType type, Object[] pks) {
        for (Object pk : pks) {
            BusinessDataServiceHelper.table(type.getName()).remove(pk);
        }
    }
}
