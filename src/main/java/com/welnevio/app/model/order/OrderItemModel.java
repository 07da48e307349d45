/*
 * Eight string fields are written to and read from a Parcel so that a record can travel in an
 * intent. CREATOR is how the platform rebuilds it: the Parcel constructor for one item and
 * newArray for arrays.
 */
package com.welnevio.app.model.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One transaction record of Order/getTransactionRecordList/, handed to the detail screen as a
 * Parcelable. order_type: 1 buy, 2 recharge, 3 return, 4 withdrawal (status "1" applying, "9"
 * done). writeToParcel and the Parcel constructor keep the same field order.
 */
public class OrderItemModel implements Parcelable {
    private String order_type;
    private String status;
    private String transaction_type;
    private String transaction_amount;
    private String transaction_time;
    private String order_sn;
    private String financing_type;
    private String account_balance;

    public String getOrder_type() {
        return order_type;
    }

    public String getStatus() {
        return status;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public String getTransaction_time() {
        return transaction_time;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getFinancing_type() {
        return financing_type;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must equal the read order in the Parcel constructor. A new field has to be
        // added at the same position in both, or every later field shifts.
        dest.writeString(this.order_type);
        dest.writeString(this.status);
        dest.writeString(this.transaction_type);
        dest.writeString(this.transaction_amount);
        dest.writeString(this.transaction_time);
        dest.writeString(this.order_sn);
        dest.writeString(this.financing_type);
        dest.writeString(this.account_balance);
    }

    /**
     * Protected, so only CREATOR and subclasses build from a Parcel. readString returns null for a
     * field written as null, so nulls survive the round trip.
     */
    protected OrderItemModel(Parcel in) {
        this.order_type = in.readString();
        this.status = in.readString();
        this.transaction_type = in.readString();
        this.transaction_amount = in.readString();
        this.transaction_time = in.readString();
        this.order_sn = in.readString();
        this.financing_type = in.readString();
        this.account_balance = in.readString();
    }

    /**
     * Must be a public static field named CREATOR, because the platform finds it by reflection
     * when unparceling.
     */
    public static final Parcelable.Creator<OrderItemModel> CREATOR = new Parcelable.Creator<OrderItemModel>() {
        @Override
        public OrderItemModel createFromParcel(Parcel source) {
            return new OrderItemModel(source);
        }

        @Override
        public OrderItemModel[] newArray(int size) {
            return new OrderItemModel[size];
        }
    };
}
