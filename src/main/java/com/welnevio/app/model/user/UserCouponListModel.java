/*
 * Holds the coupon list of one page returned by User/getCouponList/, filled only from outside.
 */
package com.welnevio.app.model.user;

import java.util.List;

/**
 * data of User/getCouponList/: one page of coupons.
 */
public class UserCouponListModel {
    private List<CouponModel> list;

    public List<CouponModel> getList() {
        return list;
    }
}
