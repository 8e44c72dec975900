/*
 * Holds the result of a device check, which Gson fills from JSON and which is passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle fields
 * in exactly the same sequence, and that sequence differs from declaration order: all strings and
 * nested parcelables come first, and the three Integer fields come last. Nested RequestInfo,
 * DeviceDetails, UserDetails and AdditionalInfo objects are written with writeParcelable and
 * rebuilt with their own class loaders. CREATOR is what Android uses to rebuild instances from a
 * Parcel.
 */
package com.belretec.common.data.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.request.RequestInfo;

public class CheckDeviceResponse implements Parcelable {

    @SerializedName("listKeysFlag")
    @Expose
    public String listKeysFlag;
    @SerializedName("requestInfo")
    @Expose
    public RequestInfo requestInfo;
    @SerializedName("deviceInfo")
    @Expose
    public DeviceDetails deviceInfo;
    @SerializedName("userInfo")
    @Expose
    public UserDetails userInfo;
    @SerializedName("simStatus")
    @Expose
    public String simStatus;
    @SerializedName("userMsg")
    @Expose
    public String userMsg;
    @SerializedName("flowSimId")
    @Expose
    public String flowSimId;
    public AdditionalInfo addInfo;
    public String requestType;
    @SerializedName("deviceId")
    @Expose
    public String deviceId;
    @SerializedName("statusCode")
    @Expose
    public Integer statusCode;
    @SerializedName("statusDesc")
    @Expose
    public String statusDesc;
    @SerializedName("smsStatus")
    @Expose
    public String smsStatus;
    @SerializedName("wifiMac")
    @Expose
    public String wifiMac;
    @SerializedName("bluetoothMac")
    @Expose
    public String bluetoothMac;
    @SerializedName("androidId")
    @Expose
    public String androidId;
    @SerializedName("simSerialNo")
    @Expose
    public String simSerialNo;
    @SerializedName("smsGateWayNo")
    @Expose
    public String smsGateWayNo;
    @SerializedName("pspRefNo")
    @Expose
    public String pspRefNo;
    /**
     * The Java name accId differs from the JSON key accountId, so renaming the field is harmless
     * but changing the annotation value breaks the mapping.
     */
    @SerializedName("accountId")
    @Expose
    public Integer accId;
    @SerializedName("initCustId")
    @Expose
    public Integer initCustId;
    @SerializedName("deviceStatus")
    @Expose
    public String deviceStatus;
    @SerializedName("smsGateWayKey")
    @Expose
    public String smsGateWayKey;
    @SerializedName("smsGateWayContent")
    @Expose
    public String smsGateWayContent;

    /**
     * Like addInfo, status has no annotations; it is parceled as the last string, just before the
     * three Integers.
     */
    public String status;

    public CheckDeviceResponse() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; adding or moving one read without the
     * matching write shifts every later value, so that, for example, statusDesc would be read into
     * deviceId.
     */
    protected CheckDeviceResponse(Parcel in) {
        listKeysFlag = in.readString();
        requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
        deviceInfo = in.readParcelable(DeviceDetails.class.getClassLoader());
        userInfo = in.readParcelable(UserDetails.class.getClassLoader());
        simStatus = in.readString();
        userMsg = in.readString();
        flowSimId = in.readString();
        addInfo = in.readParcelable(AdditionalInfo.class.getClassLoader());
        requestType = in.readString();
        deviceId = in.readString();
        statusDesc = in.readString();
        smsStatus = in.readString();
        wifiMac = in.readString();
        bluetoothMac = in.readString();
        androidId = in.readString();
        simSerialNo = in.readString();
        smsGateWayNo = in.readString();
        pspRefNo = in.readString();
        deviceStatus = in.readString();
        smsGateWayKey = in.readString();
        smsGateWayContent = in.readString();
        status = in.readString();
        // The Integers use readValue so that a null written by writeValue comes back as null
        // instead of failing on unboxing.
        statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        accId = (Integer) in.readValue(Integer.class.getClassLoader());
        initCustId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<CheckDeviceResponse> CREATOR = new Creator<CheckDeviceResponse>() {
        @Override
        public CheckDeviceResponse createFromParcel(Parcel in) {
            return new CheckDeviceResponse(in);
        }

        @Override
        public CheckDeviceResponse[] newArray(int size) {
            return new CheckDeviceResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(listKeysFlag);
        dest.writeParcelable(requestInfo, flags);
        dest.writeParcelable(deviceInfo, flags);
        dest.writeParcelable(userInfo, flags);
        dest.writeString(simStatus);
        dest.writeString(userMsg);
        dest.writeString(flowSimId);
        dest.writeParcelable(addInfo, flags);
        dest.writeString(requestType);
        dest.writeString(deviceId);
        dest.writeString(statusDesc);
        dest.writeString(smsStatus);
        dest.writeString(wifiMac);
        dest.writeString(bluetoothMac);
        dest.writeString(androidId);
        dest.writeString(simSerialNo);
        dest.writeString(smsGateWayNo);
        dest.writeString(pspRefNo);
        dest.writeString(deviceStatus);
        dest.writeString(smsGateWayKey);
        dest.writeString(smsGateWayContent);
        dest.writeString(status);
        // writeValue tags each value with its type, which lets both null and a boxed Integer
        // round-trip; the order here is statusCode, accId, initCustId, and it must match the
        // constructor.
        dest.writeValue(statusCode);
        dest.writeValue(accId);
        dest.writeValue(initCustId);
    }
}
