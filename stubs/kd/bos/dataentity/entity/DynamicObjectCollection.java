/* Stand-in for the business platform's entry collection: a list of the rows of an entry. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.EntityType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    public DynamicObjectCollection(EntityType type, Object parent) {
    }
}
