/* Stand-in for the business platform's validator base: an error message refuses its entity. */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    private final List<String> messages = new ArrayList<>();
    private String operateKey;
    private ExtendedDataEntity[] dataEntities;
    private List<DynamicObject> passed;

    public abstract void validate();

    /** Takes the entities that it refuses out of the list, and returns the messages. */
    public List<String> run(String operateKey, List<DynamicObject> entities) {
        this.operateKey = operateKey;
        this.passed = entities;
        this.dataEntities = entities.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        validate();
        return messages;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        messages.add(message);
        passed.remove(dataEntity.getDataEntity());
    }
}
