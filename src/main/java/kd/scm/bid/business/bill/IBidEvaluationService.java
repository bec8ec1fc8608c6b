package kd.scm.bid.business.bill;

import kd.bos.dataentity.entity.DynamicObject;

public interface IBidEvaluationService {
    /**
     * The project's evaluation bill, or null when it has none.
     */
    DynamicObject getEvaluationByProjectId(Long projectId, String selectProperties);
}
