/*
 * Loads bid-opening bills by id and opens the next step: createNextStep scans BidStepEnum in
 * declared order after the given step and saves one opened bill, referring to the project, for the
 * first step whose project field is true, creating nothing when none is.
 */
package kd.scm.bid.business.bill.serviceImpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.bid.business.bill.IBidOpenService;
import kd.scm.bid.common.enums.BidStepEnum;
import kd.scm.bid.common.enums.BillStatusEnum;

public class BidOpenServiceImpl implements IBidOpenService {
    @Override
    public DynamicObject getBidOpenById(Long id) {
        return BusinessDataServiceHelper.loadSingle(id, BidStepEnum.BidOpen.getEntityNumber());
    }

    @Override
    public void createNextStep(DynamicObject project, BidStepEnum step) {
        BidStepEnum[] steps = BidStepEnum.values();
        // From BidOpen the scan starts at BidEvaluation, so a project with bidevaluation true gets
        // one bid_bidevaluation bill.
        for (int i = step.ordinal() + 1; i < steps.length; i++) {
            if (project.getBoolean(steps[i].getProjectField())) {
                MainEntityType type = EntityMetadataCache.getDataEntityType(steps[i].getEntityNumber());
                DynamicObject bill = new DynamicObject(type);
                bill.set("bidproject", project);
                bill.set("billstatus", BillStatusEnum.OPEN.getVal());
                BusinessDataServiceHelper.save(type, new Object[]{bill});
                return;
            }
        }
    }
}
