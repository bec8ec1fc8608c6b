package kd.scm.bid.business.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.bid.common.enums.BidStepEnum;

public interface IBidOpenService {
    DynamicObject getBidOpenById(Long id);

    /**
     * Creates, for the project, an opened bill of the first step after the given one that the project
     * switches on.
     */
    void createNextStep(DynamicObject project, BidStepEnum step);
}
