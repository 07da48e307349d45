/*
 * One borrow record entry: a tender account, borrow id, creation time, mobile and tender time. All
 * five are strings stored as given, so amounts and times are neither parsed nor formatted here.
 * BorrowRecordModel keeps a list of these entries.
 */
package com.welnevio.app.model.financ;

public class BorrowRecordEntityModel {

    private String tender_account;
    private String borrow_id;
    private String create_time;
    private String mobile;
    private String tender_time;

    public void setTender_account(String tender_account) {
        this.tender_account = tender_account;
    }

    public void setBorrow_id(String borrow_id) {
        this.borrow_id = borrow_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTender_time(String tender_time) {
        this.tender_time = tender_time;
    }

    public String getTender_account() {
        return tender_account;
    }

    public String getBorrow_id() {
        return borrow_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTender_time() {
        return tender_time;
    }
}
