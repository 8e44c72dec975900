/*
 * Holds one payment result record whose fields Gson maps from JSON by their serialized names, and
 * lets it travel between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must visit the fields in the same order, and CREATOR is the entry point the
 * platform uses to rebuild instances from that stream. Nested request and party objects are
 * themselves written and read as parcelables.
 */
package com.belretec.common.data.models.response.transact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belretec.common.data.models.PayeeDetails;
import com.belretec.common.data.models.PayerDetails;
import com.belretec.common.data.models.request.CredDetails;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.request.RequestInfo;

public class PayLibResponse implements Parcelable {
    @SerializedName("otpNpciTranId")
    @Expose
    public String otpNpciTranId;
    @SerializedName("requestInfo")
    @Expose
    public RequestInfo requestInfo;
    @SerializedName("npciTranId")
    @Expose
    public String npciTranId;
    @SerializedName("custRefNo")
    @Expose
    public String custRefNo;
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("deviceInfo")
    @Expose
    public DeviceDetails deviceInfo;
    @SerializedName("payeeType")
    @Expose
    public PayeeDetails payeeType;
    @SerializedName("payerType")
    @Expose
    public PayerDetails payerType;
    @SerializedName("refId")
    @Expose
    public String refId;
    @SerializedName("refUrl")
    @Expose
    public String refUrl;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("statusDesc")
    @Expose
    public String statusDesc;
    /**
     * upiTranRefNo and cred are neither written to nor read from the parcel, so a copy rebuilt
     * through CREATOR has both as null.
     */
    @SerializedName("upiTranRefNo")
    @Expose
    public Integer upiTranRefNo;
    @SerializedName("cred")
    @Expose
    public CredDetails cred;
    @SerializedName("tranactionNote")
    @Expose
    public String tranactionNote;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the same change on the other shifts every later value into the
     * wrong field. Each nested object is read with its own class's loader so readParcelable can
     * find that class.
     */
    protected PayLibResponse(Parcel in) {
        otpNpciTranId = in.readString();
        requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
        npciTranId = in.readString();
        custRefNo = in.readString();
        amount = in.readString();
        deviceInfo = in.readParcelable(DeviceDetails.class.getClassLoader());
        payeeType = in.readParcelable(PayeeDetails.class.getClassLoader());
        payerType = in.readParcelable(PayerDetails.class.getClassLoader());
        refId = in.readString();
        refUrl = in.readString();
        status = in.readString();
        statusDesc = in.readString();
        tranactionNote = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(otpNpciTranId);
        dest.writeParcelable(requestInfo, flags);
        dest.writeString(npciTranId);
        dest.writeString(custRefNo);
        dest.writeString(amount);
        dest.writeParcelable(deviceInfo, flags);
        dest.writeParcelable(payeeType, flags);
        dest.writeParcelable(payerType, flags);
        dest.writeString(refId);
        dest.writeString(refUrl);
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeString(tranactionNote);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild a single instance, or a typed array of them, when this
     * object is read back from a Parcel.
     */
    public static final Creator<PayLibResponse> CREATOR = new Creator<PayLibResponse>() {
        @Override
        public PayLibResponse createFromParcel(Parcel in) {
            return new PayLibResponse(in);
        }

        @Override
        public PayLibResponse[] newArray(int size) {
            return new PayLibResponse[size];
        }

    };

}
