package kd.scm.bid.common.enums;

/**
 * The steps of a bid project in their order, each with the project's boolean field that switches it on
 * and the entity of the step's bill.
 */
public enum BidStepEnum {
    BidOpen("bidopen", "bid_bidopen"),
    BidEvaluation("bidevaluation", "bid_bidevaluation");

    private final String projectField;
    private final String entityNumber;

    BidStepEnum(String projectField, String entityNumber) {
        this.projectField = projectField;
        this.entityNumber = entityNumber;
    }

    public String getProjectField() {
        return projectField;
    }

    public String getEntityNumber() {
        return entityNumber;
    }
}
