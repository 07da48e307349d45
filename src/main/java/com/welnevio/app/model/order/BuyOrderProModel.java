/*
 * Parcelable record of four values, borrow_name, tender_account, borrow_sn and tname, that
 * writeToParcel writes and the Parcel constructor reads in that one order. The only constructor
 * takes a Parcel, which CREATOR.createFromParcel supplies.
 */
package com.welnevio.app.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyOrderProModel implements Parcelable {

    private String borrow_name;
    /**
     * A float, unlike the String values beside it, so it uses writeFloat and readFloat in the
     * second slot.
     */
    private float tender_account;
    private String borrow_sn;
    private String tname;
    public String getBorrow_sn() {
        return borrow_sn;
    }

    public void setBorrow_sn(String borrow_sn) {
        this.borrow_sn = borrow_sn;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getBorrow_name() {
        return borrow_name;
    }

    public void setBorrow_name(String borrow_name) {
        this.borrow_name = borrow_name;
    }

    public float getTender_account() {
        return tender_account;
    }

    public void setTender_account(float tender_account) {
        this.tender_account = tender_account;
    }

    protected BuyOrderProModel(Parcel in) {
        borrow_name = in.readString();
        tender_account = in.readFloat();
        borrow_sn = in.readString();
        tname = in.readString();
    }

    public static final Creator<BuyOrderProModel> CREATOR = new Creator<BuyOrderProModel>() {
        @Override
        public BuyOrderProModel createFromParcel(Parcel in) {
            return new BuyOrderProModel(in);
        }

        @Override
        public BuyOrderProModel[] newArray(int size) {
            return new BuyOrderProModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order equal to the constructor's reads; a Parcel has no field names, so
        // swapping two writes would hand each value to the wrong field.
        dest.writeString(borrow_name);
        dest.writeFloat(tender_account);
        dest.writeString(borrow_sn);
        dest.writeString(tname);
    }
}
