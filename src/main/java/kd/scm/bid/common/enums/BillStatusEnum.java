package kd.scm.bid.common.enums;

/**
 * Status codes of the bid module's bills.
 */
public enum BillStatusEnum {
    /** An opened bill; not A, B or C, which mean that evaluation has begun. */
    OPEN("O");

    private final String val;

    BillStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
