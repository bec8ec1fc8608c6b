/*
 * Answers whether a project switches a step on by loading the whole project by id and reading the
 * step's boolean field.
 */
package kd.scm.bid.business.helper;

import kd.scm.bid.business.bill.serviceImpl.BidProjectServiceImpl;
import kd.scm.bid.common.enums.BidStepEnum;

public class BidStepInteractiveHelper {
    /**
     * True when the project switches the step on.
     */
    public static boolean checkContainStep(Long projectId, BidStepEnum step) {
        return new BidProjectServiceImpl().getBidProjectAllById(projectId).getBoolean(step.getProjectField());
    }
}
