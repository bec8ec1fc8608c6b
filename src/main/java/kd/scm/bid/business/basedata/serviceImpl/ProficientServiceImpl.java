/*
 * Keeps the link records between experts and projects: inserting saves one bid_proficientpro
 * record holding the expert's id and the project object, and deleting loads every record matching
 * both and removes them by id.
 */
package kd.scm.bid.business.basedata.serviceImpl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.bid.business.basedata.IProficientService;

public class ProficientServiceImpl implements IProficientService {
    private static final String ENTITY = "bid_proficientpro";

    @Override
    public void insertProficientProByIds(Long proficientId, DynamicObject project) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(ENTITY);
        // Nothing checks for an existing link, so inserting the same pair twice stores two
        // records.
        DynamicObject link = new DynamicObject(type);
        link.set("proficient", proficientId);
        link.set("bidproject", project);
        BusinessDataServiceHelper.save(type, new Object[]{link});
    }

    @Override
    public void deleteProficientProByField(Long proficientId, DynamicObject project) {
        // The project is matched by its primary key; when nothing matches, nothing is deleted.
        QFilter[] filters = {new QFilter("proficient", "=", proficientId), new QFilter("bidproject", "=", project.getPkValue())};
        Object[] ids = Arrays.stream(BusinessDataServiceHelper.load(ENTITY, "id", filters)).map(DynamicObject::getPkValue).toArray();
        DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType(ENTITY), ids);
    }
}
