/* Stand-in for the business platform's part in running an operation through the plug-ins it registers. */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;

/**
 * Returns the error texts as a plain list, where the platform's executeOperate returns an
 * OperationResult.
 */
public class OperationServiceHelper {
    /** Opens the transaction on the entities that no validator refused; returns the error messages. */
    public static List<String> executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities)
            throws ReflectiveOperationException {
        List<String> messages = new ArrayList<>();
        for (String plugInName : EntityMetadataCache.getOperationPlugIns(entityNumber, operationKey)) {
            AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) Class.forName(plugInName).newInstance();
            plugIn.onPreparePropertys(new PreparePropertysEventArgs());
            AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
            plugIn.onAddValidators(validators);
            List<DynamicObject> passed = new ArrayList<>(Arrays.asList(dataEntities));
            for (AbstractValidator validator : validators.getValidators()) {
                messages.addAll(validator.run(operationKey, passed));
            }
            if (!passed.isEmpty()) {
                plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, passed.toArray(new DynamicObject[0])));
            }
        }
        return messages;
    }
}
