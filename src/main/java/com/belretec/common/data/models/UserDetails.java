/*
 * Holds a user's profile, mapped from JSON by Gson with renamed keys such as virtualAddress into
 * tempVPA and accountId into tempAccountId, and passed between components as a Parcelable. The
 * parcel order differs from declaration order and must match between the Parcel constructor and
 * writeToParcel.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belretec.common.data.models.response.SecurityQuestion;

public class UserDetails implements Parcelable {
    public String name ;
    @SerializedName("virtualAddress")
    public String tempVPA ;
    @SerializedName("email")
    public String emailId ;
    @SerializedName("altMobNo")
    public String alternativeMobileNumber ;
    @SerializedName("businessAddress")
    public String address ;
    @SerializedName("mobileNo")
    public String mobileNumber ;
    @SerializedName("accountId")
    public int tempAccountId;
    /**
     * No annotation, so Gson uses the field names; both flags stay false when the JSON omits them.
     */
    public boolean isMerchant = false;
    public boolean showMerchant = false;
    @SerializedName("secretDetails")
    public SecurityQuestion securityQuestion;
    @SerializedName("mcc")
    public String businessTypeCode;

    public UserDetails() {
    }

    protected UserDetails(Parcel in) {
        name = in.readString();
        emailId = in.readString();
        alternativeMobileNumber = in.readString();
        // Booleans travel as one byte each, 1 or 0, at the same position on both sides; any
        // non-zero byte reads back as true.
        isMerchant = in.readByte() != 0;
        showMerchant = in.readByte() != 0;
        businessTypeCode = in.readString();
        mobileNumber = in.readString();
        address = in.readString();
        // Nested SecurityQuestion parcel, loaded with that class's own class loader so it can be
        // recreated.
        securityQuestion = in.readParcelable(SecurityQuestion.class.getClassLoader());
        tempVPA = in.readString();
        tempAccountId = in.readInt();
    }

    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return new UserDetails(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(emailId);
        parcel.writeString(alternativeMobileNumber);
        parcel.writeByte((byte) (isMerchant ? 1 : 0));
        parcel.writeByte((byte) (showMerchant ? 1 : 0));
        parcel.writeString(businessTypeCode);
        parcel.writeString(mobileNumber);
        parcel.writeString(address);
        parcel.writeParcelable(securityQuestion, i);
        parcel.writeString(tempVPA);
        // Written last as an int, matching the final readInt in the constructor.
        parcel.writeInt(tempAccountId);
    }
}
