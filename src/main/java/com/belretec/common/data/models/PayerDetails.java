/*
 * Holds the payer's name, address, account and bank values, mapped from JSON by Gson and passed as
 * a Parcelable. The parcel order is name, virtualAddress, accountId, accountNo, payerBankName,
 * payerBankCode, and the constructor and writeToParcel must keep it identical.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayerDetails implements Parcelable {

    @SerializedName("accountId")
    @Expose
    public String accountId;

    @SerializedName("accountNo")
    @Expose
    public String accountNo;
    @SerializedName("payerBankName")
    @Expose
    public String payerBankName;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("virtualAddress")
    @Expose
    public String virtualAddress;


    public String payerBankCode;

    /**
     * Reads strings by position in the write order; each may come back null if null was written.
     */
    protected PayerDetails(Parcel in) {
        name = in.readString();
        virtualAddress = in.readString();
        accountId = in.readString();
        accountNo = in.readString();
        payerBankName = in.readString();
        payerBankCode = in.readString();
    }

    public PayerDetails() {
    }

    public static final Creator<PayerDetails> CREATOR = new Creator<PayerDetails>() {
        @Override
        public PayerDetails createFromParcel(Parcel in) {
            return new PayerDetails(in);
        }

        @Override
        public PayerDetails[] newArray(int size) {
            return new PayerDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(virtualAddress);
        dest.writeString(accountId);
        dest.writeString(accountNo);
        dest.writeString(payerBankName);
        dest.writeString(payerBankCode);
    }
}
