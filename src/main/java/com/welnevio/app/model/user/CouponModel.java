/*
 * Getter-only coupon record. Every field is text, so amounts need parsing before any arithmetic
 * and status is compared as a string.
 */
package com.welnevio.app.model.user;

/**
 * A cash coupon. status "1"/"2" usable, "3" used, "4" expired; limit_amount and amount are
 * numbers as text.
 */
public class CouponModel {
    private String id;
    private String status;
    private String name;
    /**
     * Float.parseFloat turns "5000" into 5000.0, and NumUntils.formatDoubleData(double) then
     * prints "5000" again without decimals.
     */
    private String limit_amount;
    private String limit_day;
    private String expire_time;
    private String amount;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getLimit_amount() {
        return limit_amount;
    }

    public String getLimit_day() {
        return limit_day;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getAmount() {
        return amount;
    }
}
