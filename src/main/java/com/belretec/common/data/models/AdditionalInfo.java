package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AdditionalInfo implements Parcelable {
    public String addInfo1;

    public AdditionalInfo() {
    }

    protected AdditionalInfo(Parcel in) {
        addInfo1 = in.readString();
    }

    public static final Creator<AdditionalInfo> CREATOR = new Creator<AdditionalInfo>() {
        @Override
        public AdditionalInfo createFromParcel(Parcel in) {
            return new AdditionalInfo(in);
        }

        @Override
        public AdditionalInfo[] newArray(int size) {
            return new AdditionalInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addInfo1);
    }
}
