package com.belretec.common.data.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.belretec.common.data.models.SimData;

/** The SIMs found on the device; they are read on this device only and are not parcelled. */
public class DeviceDetails implements Parcelable {
    public SimData primarySimData;
    public SimData secondarySimData;

    public DeviceDetails() {
    }

    public static final Creator<DeviceDetails> CREATOR = new Creator<DeviceDetails>() {
        @Override
        public DeviceDetails createFromParcel(Parcel in) {
            return new DeviceDetails();
        }

        @Override
        public DeviceDetails[] newArray(int size) {
            return new DeviceDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
