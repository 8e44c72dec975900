/*
 * Carries one collect request, filled from JSON by Gson and passed between Android components as a
 * Parcelable. Several fields take a different JSON key through @SerializedName, such as payeeVa
 * into requestVpa, txnNote into remarks and txnAmount into amount. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them, because a Parcel is read by
 * position.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CollectRequest implements Parcelable {
    @SerializedName("upiTrnRefNo")
    public String upiTrnRefNo;
    /**
     * May hold another CollectRequest, which is written and read as a nested Parcelable.
     */
    public CollectRequest collectRequest;
    @SerializedName("payeeVa")
    public String requestVpa;
    @SerializedName("collectExpTime")
    public String expTime;
    @SerializedName("reqDate")
    public String reqDate;
    public String payeeName;
    /**
     * Without an annotation Gson matches this by its field name; as an int it is 0 until set.
     */
    public int notificationIcon;
    @SerializedName("pyAccNo")
    public String pyAccNo;
    @SerializedName("txnNote")
    public String remarks;
    @SerializedName("txnId")
    public String txnId;
    @SerializedName("expDate")
    public String expDate;
    @SerializedName("custRefNo")
    public String custRefNo;
    @SerializedName("txnAmount")
    public String amount;

    /**
     * title, body and time are private with no accessors here, so this class only carries them
     * across the parcel round trip.
     */
    private String title;
    private String body;
    private String time;


    public CollectRequest() {
    }

    /**
     * Read order is icon, nested request, then the strings from payeeName to time; a new field
     * must go in at the same position here and in writeToParcel.
     */
    protected CollectRequest(Parcel in) {
        notificationIcon = in.readInt();
        collectRequest = (CollectRequest) in.readParcelable(CollectRequest.class.getClassLoader());
        payeeName = in.readString();
        requestVpa = in.readString();
        upiTrnRefNo = in.readString();
        txnId = in.readString();
        pyAccNo = in.readString();
        reqDate = in.readString();
        expTime = in.readString();
        expDate = in.readString();
        remarks = in.readString();
        amount = in.readString();
        custRefNo = in.readString();
        title = in.readString();
        body = in.readString();
        time = in.readString();
    }

    public static final Creator<CollectRequest> CREATOR = new Creator<CollectRequest>() {
        @Override
        public CollectRequest createFromParcel(Parcel in) {
            return new CollectRequest(in);
        }

        @Override
        public CollectRequest[] newArray(int size) {
            return new CollectRequest[size];
        }
    };

    /**
     * Zero, as no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notificationIcon);
        dest.writeParcelable(collectRequest, flags);
        dest.writeString(payeeName);
        dest.writeString(requestVpa);
        dest.writeString(upiTrnRefNo);
        dest.writeString(txnId);
        dest.writeString(pyAccNo);
        dest.writeString(reqDate);
        dest.writeString(expTime);
        dest.writeString(expDate);
        dest.writeString(remarks);
        dest.writeString(amount);
        dest.writeString(custRefNo);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(time);
    }
}
