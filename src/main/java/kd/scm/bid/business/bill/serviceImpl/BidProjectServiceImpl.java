/*
 * Loads the bid_project record with the given primary key through the platform's data service, for
 * callers that test project fields.
 */
package kd.scm.bid.business.bill.serviceImpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.bid.business.bill.IBidProjectService;

public class BidProjectServiceImpl implements IBidProjectService {
    @Override
    public DynamicObject getBidProjectAllById(Long id) {
        return BusinessDataServiceHelper.loadSingle(id, "bid_project");
    }
}
