/*
 * Virtual payment address entry holding its linked accounts, QR image data and spam-check fields;
 * Gson fills it and it is passed between components as a Parcelable. The Parcel constructor reads
 * twelve fields in the same order writeToParcel writes them. Linked accounts go through
 * AccountDetail's own parceling, so each one keeps only the fields that class writes.
 */
package com.belretec.common.data.models.response.banking;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VPADetail implements Parcelable {

    @SerializedName("beneficiaryId")
    public String id;
    @SerializedName("virtualAddress")
    public String vpaId;
    @SerializedName("spamVirtualAddress")
    public String spamVpaId;
    @SerializedName("name")
    public String name;
    @SerializedName("accountInfo")
    public List<AccountDetail> accountDetails;
    @SerializedName("defVPAStatus")
    public boolean isDefault;
    public String status;
    public String statusDesc;
    public boolean isVerified;
    public byte[] qrByteArray;
    public Bitmap qrBitmap;
    @SerializedName("spamRefNo")
    public long spamRefNo;

    public VPADetail() {
    }

    protected VPADetail(Parcel in) {
        id = in.readString();
        vpaId = in.readString();
        spamVpaId = in.readString();
        name = in.readString();
        // createTypedArrayList uses AccountDetail.CREATOR for each element and returns null when
        // writeTypedList was given a null list.
        accountDetails = in.createTypedArrayList(AccountDetail.CREATOR);
        isDefault = in.readByte() != 0;
        status = in.readString();
        statusDesc = in.readString();
        isVerified = in.readByte() != 0;
        // createByteArray returns null if a null array was written, so an absent QR payload stays
        // null.
        qrByteArray = in.createByteArray();
        qrBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        spamRefNo = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vpaId);
        dest.writeString(spamVpaId);
        dest.writeString(name);
        dest.writeTypedList(accountDetails);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeByteArray(qrByteArray);
        // Bitmap is itself Parcelable, so the image travels inside the Parcel alongside the raw
        // qrByteArray.
        dest.writeParcelable(qrBitmap, flags);
        dest.writeLong(spamRefNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VPADetail> CREATOR = new Creator<VPADetail>() {
        @Override
        public VPADetail createFromParcel(Parcel in) {
            return new VPADetail(in);
        }

        @Override
        public VPADetail[] newArray(int size) {
            return new VPADetail[size];
        }
    };

    @Override
    public String toString() {
        return vpaId;
    }
}
