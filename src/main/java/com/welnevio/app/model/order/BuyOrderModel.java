/*
 * Carries one purchase order record between Android components by flattening it into a Parcel and
 * rebuilding it from one. writeToParcel emits the twenty fields in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence; a Parcel
 * stores no field names, so the two lists must change together. Most amounts and dates are held as
 * Strings; gains_amount and actual_gains_amount are doubles, and type and order_type are ints. The
 * getters and setters do no checking, so unset Strings stay null and unset numbers stay 0.
 */
package com.welnevio.app.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyOrderModel implements Parcelable {
    private String id;

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    /**
     * Kept separate from type; both ints travel in the Parcel, with order_type as the very last
     * value written and read.
     */
    private int order_type;
    private String tname;
    private String borrow_sn;
    private String name;
    private String order_sn;
    private String product_id;
    private String product_name;
    private String product_annual_gains;
    private String total_amount;
    private String pay_time;
    private String product_day_number;
    private String interest_start_date;
    private String back_section_time;




    /**
     * Stored as a double while total_amount and the other amounts are Strings, so it is written
     * with writeDouble and read with readDouble in its slot right after back_section_time.
     */
    private double gains_amount;
    private String back_section_mode;
    private String interest_end_date;
    private String actual_ransom_amount;
    private double actual_gains_amount;
    private int type;

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getBorrow_sn() {
        return borrow_sn;
    }

    public void setBorrow_sn(String borrow_sn) {
        this.borrow_sn = borrow_sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getActual_gains_amount() {
        return actual_gains_amount;
    }

    public void setActual_gains_amount(double actual_gains_amount) {
        this.actual_gains_amount = actual_gains_amount;
    }

    public String getInterest_start_date() {
        return interest_start_date;
    }

    public void setInterest_start_date(String interest_start_date) {
        this.interest_start_date = interest_start_date;
    }

    public String getInterest_end_date() {
        return interest_end_date;
    }

    public void setInterest_end_date(String interest_end_date) {
        this.interest_end_date = interest_end_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_annual_gains() {
        return product_annual_gains;
    }

    public void setProduct_annual_gains(String product_annual_gains) {
        this.product_annual_gains = product_annual_gains;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getProduct_day_number() {
        return product_day_number;
    }

    public void setProduct_day_number(String product_day_number) {
        this.product_day_number = product_day_number;
    }

    public String getBack_section_time() {
        return back_section_time;
    }

    public void setBack_section_time(String back_section_time) {
        this.back_section_time = back_section_time;
    }

    public double getGains_amount() {
        return gains_amount;
    }

    public void setGains_amount(double gains_amount) {
        this.gains_amount = gains_amount;
    }

    public String getBack_section_mode() {
        return back_section_mode;
    }

    public void setBack_section_mode(String back_section_mode) {
        this.back_section_mode = back_section_mode;
    }

    public String getActual_ransom_amount() {
        return actual_ransom_amount;
    }

    public void setActual_ransom_amount(String actual_ransom_amount) {
        this.actual_ransom_amount = actual_ransom_amount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor; every value is a String or a primitive.
        return 0;
    }

    /**
     * Writes in stream order, not declaration order: id first, order_type last. Adding a field
     * means appending a write here and a read at the same position in the Parcel constructor; an
     * out-of-step pair shifts every later value into the wrong field. writeString accepts null,
     * and the matching readString gives null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.order_sn);
        dest.writeString(this.product_id);
        dest.writeString(this.product_name);
        dest.writeString(this.product_annual_gains);
        dest.writeString(this.total_amount);
        dest.writeString(this.pay_time);
        dest.writeString(this.product_day_number);
        dest.writeString(this.interest_start_date);
        dest.writeString(this.back_section_time);
        dest.writeDouble(this.gains_amount);
        dest.writeString(this.back_section_mode);
        dest.writeString(this.interest_end_date);
        dest.writeString(this.actual_ransom_amount);
        dest.writeDouble(this.actual_gains_amount);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.borrow_sn);
        dest.writeString(this.tname);
        dest.writeInt(this.order_type);
    }

    /**
     * Empty constructor for building an order field by field through the setters; every String
     * starts null and every number 0.
     */
    public BuyOrderModel() {
    }

    /**
     * Mirror of writeToParcel: reads the twenty values in the identical sequence, so a Parcel
     * written by that method restores every field, null Strings included, as it was.
     */
    protected BuyOrderModel(Parcel in) {
        this.id = in.readString();
        this.order_sn = in.readString();
        this.product_id = in.readString();
        this.product_name = in.readString();
        this.product_annual_gains = in.readString();
        this.total_amount = in.readString();
        this.pay_time = in.readString();
        this.product_day_number = in.readString();
        this.interest_start_date = in.readString();
        this.back_section_time = in.readString();
        this.gains_amount = in.readDouble();
        this.back_section_mode = in.readString();
        this.interest_end_date = in.readString();
        this.actual_ransom_amount = in.readString();
        this.actual_gains_amount = in.readDouble();
        this.type = in.readInt();
        this.name = in.readString();
        this.borrow_sn = in.readString();
        this.tname = in.readString();
        this.order_type = in.readInt();
    }

    /**
     * Required by Parcelable: createFromParcel rebuilds one order through the protected
     * constructor, and newArray allocates an array of the given size whose slots are all null.
     */
    public static final Parcelable.Creator<BuyOrderModel> CREATOR = new Parcelable.Creator<BuyOrderModel>() {
        @Override
        public BuyOrderModel createFromParcel(Parcel source) {
            return new BuyOrderModel(source);
        }

        @Override
        public BuyOrderModel[] newArray(int size) {
            return new BuyOrderModel[size];
        }
    };
}
