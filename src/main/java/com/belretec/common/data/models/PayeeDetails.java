/*
 * Holds payee identity and account details, mapped from JSON by Gson and passed between components
 * as a Parcelable. The Parcel constructor and writeToParcel share the order vpaType,
 * virtualAddress, aadharNo, mobileNo, mmId, accountNo, ifsc, name, accountId, bankCode, which
 * differs from declaration order; the parcel order is what must stay in step.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayeeDetails implements Parcelable {


    @SerializedName("aadharNo")
    @Expose
    public String aadharNo;

    public String bankCode;


    @SerializedName("accountId")
    @Expose
    public String accountId;

    public PayeeDetails() {
    }


    @SerializedName("mmId")
    @Expose
    public String mmId;

    @SerializedName("accountNo")
    @Expose
    public String accountNo;

    @SerializedName("ifsc")
    @Expose
    public String ifsc;

    @SerializedName("vpaType")
    @Expose
    public String vpaType;


    @SerializedName("name")
    @Expose
    public String name;


    @SerializedName("virtualAddress")
    @Expose
    public String virtualAddress;

    @SerializedName("mobileNo")
    @Expose
    public String mobileNo;


    /**
     * Each read consumes the next string written by writeToParcel, so swapping two lines silently
     * puts values in the wrong fields.
     */
    protected PayeeDetails(Parcel in) {
        vpaType = in.readString();
        virtualAddress = in.readString();
        aadharNo = in.readString();
        mobileNo = in.readString();
        mmId = in.readString();
        accountNo = in.readString();
        ifsc = in.readString();
        name = in.readString();
        accountId = in.readString();
        bankCode = in.readString();
    }

    public static final Creator<PayeeDetails> CREATOR = new Creator<PayeeDetails>() {
        @Override
        public PayeeDetails createFromParcel(Parcel in) {
            return new PayeeDetails(in);
        }

        @Override
        public PayeeDetails[] newArray(int size) {
            return new PayeeDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vpaType);
        dest.writeString(virtualAddress);
        dest.writeString(aadharNo);
        dest.writeString(mobileNo);
        dest.writeString(mmId);
        dest.writeString(accountNo);
        dest.writeString(ifsc);
        dest.writeString(name);
        dest.writeString(accountId);
        dest.writeString(bankCode);
    }
}
