/*
 * Plain holder for a user's profile: identity Strings, money totals as doubles, int counters and
 * flags, and the bank cards as a list of BanckInfoModel. Each getter returns the field as stored,
 * and each setter overwrites it with no checks or derived values.
 */
package com.welnevio.app.model.user;

import java.util.List;

/**
 * Account profile. Amounts are doubles, so balances keep their cents. Numeric fields left unset
 * read as 0.
 */
public class UserInfoModel {
    /**
     * The id is a String, so comparisons against it need equals rather than ==.
     */
    private String id;
    private String mobile;
    private String nick;
    private String true_name;
    private String head_img_name;
    /**
     * total_assets, total_finance and account_balance are separate fields; nothing here keeps them
     * consistent with one another.
     */
    private double  total_assets;
    private double total_finance;
    private double account_balance;
    /**
     * Stored as a String like id and the cards' ids.
     */
    private String default_bank_card_id;
    /**
     * Counters stored as ints; no setter rejects negative values.
     */
    private int total_coupon;
    private int unread_bulletin_number;
    /**
     * Kept apart from account_balance; the class never compares the two.
     */
    private double withdraw_max_amount;
    private double total_gains_amount;
    /**
     * An int, not a boolean; the class puts no limit on which values it may hold, so callers
     * decide what each value means.
     */
    private int is_transaction_pwd;
    /**
     * Null until setBanks runs; no code here checks that default_bank_card_id matches an entry in
     * this list.
     */
    private List<BanckInfoModel> banks;
    /**
     * Kept as a String with no parsing or range check.
     */
    private String risk;

    public String getRisk() {
        return risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public double getTotal_gains_amount() {
        return total_gains_amount;
    }

    public void setTotal_gains_amount(double total_gains_amount) {
        this.total_gains_amount = total_gains_amount;
    }

    public double getWithdraw_max_amount() {
        return withdraw_max_amount;
    }

    public void setWithdraw_max_amount(double withdraw_max_amount) {
        this.withdraw_max_amount = withdraw_max_amount;
    }

    public int getUnread_bulletin_number() {
        return unread_bulletin_number;
    }

    public void setUnread_bulletin_number(int unread_bulletin_number) {
        this.unread_bulletin_number = unread_bulletin_number;
    }

    public int getIs_transaction_pwd() {
        return is_transaction_pwd;
    }

    public void setIs_transaction_pwd(int is_transaction_pwd) {
        this.is_transaction_pwd = is_transaction_pwd;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public List<BanckInfoModel> getBanks() {
        return banks;
    }

    public void setBanks(List<BanckInfoModel> banks) {
        this.banks = banks;
    }

    public int getTotal_coupon() {
        return total_coupon;
    }

    public void setTotal_coupon(int total_coupon) {
        this.total_coupon = total_coupon;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getHead_img_name() {
        return head_img_name;
    }

    public void setHead_img_name(String head_img_name) {
        this.head_img_name = head_img_name;
    }

    public double getTotal_assets() {
        return total_assets;
    }

    public void setTotal_assets(double total_assets) {
        this.total_assets = total_assets;
    }

    public double getTotal_finance() {
        return total_finance;
    }

    public void setTotal_finance(double total_finance) {
        this.total_finance = total_finance;
    }

    public double getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(double account_balance) {
        this.account_balance = account_balance;
    }

    public String getDefault_bank_card_id() {
        return default_bank_card_id;
    }

    public void setDefault_bank_card_id(String default_bank_card_id) {
        this.default_bank_card_id = default_bank_card_id;
    }
}
