/*
 * Finds a project's evaluation bill: loads the bills of the entity that BidStepEnum.BidEvaluation
 * names, filtered by project id with the given selected properties, and returns the first one, or
 * null when there are none.
 */
package kd.scm.bid.business.bill.serviceImpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.bid.business.bill.IBidEvaluationService;
import kd.scm.bid.common.enums.BidStepEnum;

public class BidEvaluationServiceImpl implements IBidEvaluationService {
    @Override
    public DynamicObject getEvaluationByProjectId(Long projectId, String selectProperties) {
        DynamicObject[] bills = BusinessDataServiceHelper.load(BidStepEnum.BidEvaluation.getEntityNumber(), selectProperties,
                new QFilter("bidproject", "=", projectId).toArray());
        return bills.length == 0 ? null : bills[0];
    }
}
