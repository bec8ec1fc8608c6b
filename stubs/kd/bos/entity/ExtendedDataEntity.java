/* Stand-in for the business platform's wrapper of a data entity under validation. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

public class ExtendedDataEntity {
    private final DynamicObject dataEntity;

    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
