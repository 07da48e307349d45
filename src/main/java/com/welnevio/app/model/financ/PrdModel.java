/*
 * Carries one financial product between Android components as a Parcelable. writeToParcel writes
 * the fields, and the Parcel constructor reads them back when the system rebuilds the object
 * through CREATOR. A parcel carries no field names, so both methods must keep the same order and
 * the same types, and that order differs from the order in which the fields are declared. Amounts
 * are a mix of floats and strings, and both kinds pass through unchanged.
 */
package com.welnevio.app.model.financ;

import android.os.Parcel;
import android.os.Parcelable;

public class PrdModel implements Parcelable{

    private String id;
    private String name;
    private String day_number;
    private float annual_gains;
    private String type;
    private String borrow_type;
    private String payment;
    private String safe;
    private String status;
    private float borrow_account;
    private float account_mult;
    private int borrow_account_scale;
    private String borrow_name;
    private String is_coupon;
    private String borrow_way_name;
    private float remaining_investment_amount;
    /**
     * The purchase limits and buy_count are strings, while borrow_account and
     * remaining_investment_amount are floats, so the strings need parsing before any arithmetic
     * against those floats.
     */
    private String buy_max_amount;
    private String buy_min_amount;
    private String borrow_sn;
    private String buy_count;

    /**
     * The only constructor takes a Parcel, and its reads must mirror writeToParcel step for step.
     * For example, remaining_investment_amount is read fifth, right after annual_gains, because it
     * is written fifth. Moving it back to its declared slot on one side only would make every
     * later value land in the wrong field.
     */
    protected PrdModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        day_number = in.readString();
        // Each read call must match the kind the writer used. Reading a string where a float was
        // written shifts the parcel position and corrupts every field after it.
        annual_gains = in.readFloat();
        remaining_investment_amount = in.readFloat();
        buy_max_amount = in.readString();
        buy_min_amount = in.readString();
        type = in.readString();
        borrow_sn = in.readString();
        borrow_type = in.readString();
        payment = in.readString();
        safe = in.readString();
        status = in.readString();
        borrow_account = in.readFloat();
        buy_count = in.readString();
        account_mult = in.readFloat();
        // borrow_account_scale is the only int in the stream, matching the single writeInt in
        // writeToParcel.
        borrow_account_scale = in.readInt();
        borrow_name = in.readString();
        is_coupon = in.readString();
        borrow_way_name = in.readString();
    }

    /**
     * Android uses this CREATOR to restore a PrdModel from a Parcel, for example from Intent
     * extras. newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<PrdModel> CREATOR = new Creator<PrdModel>() {
        @Override
        public PrdModel createFromParcel(Parcel in) {
            return new PrdModel(in);
        }

        @Override
        public PrdModel[] newArray(int size) {
            return new PrdModel[size];
        }
    };

    public String getId() { return id;}

    public void setId(String id) { this.id = id;}

    public String getName() { return name;}

    public void setName(String name) { this.name = name;}

    public String getDay_number() { return day_number;}

    public void setDay_number(String day_number) { this.day_number = day_number;}

    public float getAnnual_gains() { return annual_gains;}

    public void setAnnual_gains(float annual_gains) { this.annual_gains = annual_gains;}

    public float getRemaining_investment_amount() { return remaining_investment_amount;}

    public void setRemaining_investment_amount(float remaining_investment_amount) { this.remaining_investment_amount = remaining_investment_amount;}

    public String getBuy_max_amount() { return buy_max_amount;}

    public void setBuy_max_amount(String buy_max_amount) { this.buy_max_amount = buy_max_amount;}

    public String getBuy_min_amount() { return buy_min_amount;}

    public void setBuy_min_amount(String buy_min_amount) { this.buy_min_amount = buy_min_amount;}

    public String getType() { return type;}

    public void setType(String type) { this.type = type;}

    public String getBorrow_sn() { return borrow_sn;}

    public void setBorrow_sn(String borrow_sn) { this.borrow_sn = borrow_sn;}

    public String getBorrow_type() { return borrow_type;}

    public void setBorrow_type(String borrow_type) { this.borrow_type = borrow_type;}

    public String getPayment() { return payment;}

    public void setPayment(String payment) { this.payment = payment;}

    public String getSafe() { return safe;}

    public void setSafe(String safe) { this.safe = safe;}

    public String getStatus() { return status;}

    public void setStatus(String status) { this.status = status;}

    public float getBorrow_account() { return borrow_account;}

    public void setBorrow_account(float borrow_account) { this.borrow_account = borrow_account;}

    public String getBuy_count() { return buy_count;}

    public void setBuy_count(String buy_count) { this.buy_count = buy_count;}

    public float getAccount_mult() { return account_mult;}

    public void setAccount_mult(float account_mult) { this.account_mult = account_mult;}

    public int getBorrow_account_scale() { return borrow_account_scale;}

    public void setBorrow_account_scale(int borrow_account_scale) { this.borrow_account_scale = borrow_account_scale;}

    public String getBorrow_name() { return borrow_name;}

    public void setBorrow_name(String borrow_name) { this.borrow_name = borrow_name;}

    public String getIs_coupon() { return is_coupon;}

    public void setIs_coupon(String is_coupon) { this.is_coupon = is_coupon;}

    public String getBorrow_way_name() { return borrow_way_name;}

    public void setBorrow_way_name(String borrow_way_name) { this.borrow_way_name = borrow_way_name;}

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString then returns null, so unset string fields come
        // back as null after the round trip.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(day_number);
        dest.writeFloat(annual_gains);
        dest.writeFloat(remaining_investment_amount);
        dest.writeString(buy_max_amount);
        dest.writeString(buy_min_amount);
        dest.writeString(type);
        dest.writeString(borrow_sn);
        dest.writeString(borrow_type);
        dest.writeString(payment);
        dest.writeString(safe);
        dest.writeString(status);
        dest.writeFloat(borrow_account);
        dest.writeString(buy_count);
        dest.writeFloat(account_mult);
        dest.writeInt(borrow_account_scale);
        dest.writeString(borrow_name);
        dest.writeString(is_coupon);
        // Twenty values are written in total. Adding a field means appending a write here and a
        // read at the matching position in the constructor.
        dest.writeString(borrow_way_name);
    }
}
