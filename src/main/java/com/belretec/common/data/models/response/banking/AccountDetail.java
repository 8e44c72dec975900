/*
 * Bank account entry filled by Gson, where several JSON keys differ from the field names, and
 * passed between components as a Parcelable. writeToParcel and the Parcel constructor walk twelve
 * fields in the same order. bankId and checkedAccount are left out, so after unparcelling they are
 * 0 and false. toString returns accountNumber, which is what a spinner or list adapter relying on
 * toString displays.
 */
package com.belretec.common.data.models.response.banking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountDetail implements Parcelable {

    public String bankIconURL;
    /**
     * Holds whatever the server sends under maskedAccountNumber.
     */
    @SerializedName("maskedAccountNumber")
    public String accountNumber;
    public String accountBalance;
    public boolean canShowBalance;
    @SerializedName("accountName")
    public String accountHolderName;
    @SerializedName("accId")
    public int accountId;
    public String ifscCode;
    public String bankCode;
    public String bankName;
    public String preferredFlag;
    @SerializedName("mpinFlag")
    public String upiPinFlag;
    @SerializedName("uPinLength")
    public int upiPinLength;

    public int bankId;

    /**
     * Not parceled, so a selection stored here is lost when the object crosses a Parcel.
     */
    public boolean checkedAccount;

    public AccountDetail() {
    }

    protected AccountDetail(Parcel in) {
        bankIconURL = in.readString();
        accountNumber = in.readString();
        accountBalance = in.readString();
        // The boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        canShowBalance = in.readByte() != 0;
        accountHolderName = in.readString();
        accountId = in.readInt();
        ifscCode = in.readString();
        bankCode = in.readString();
        bankName = in.readString();
        preferredFlag = in.readString();
        upiPinFlag = in.readString();
        upiPinLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankIconURL);
        dest.writeString(accountNumber);
        dest.writeString(accountBalance);
        dest.writeByte((byte) (canShowBalance ? 1 : 0));
        dest.writeString(accountHolderName);
        dest.writeInt(accountId);
        dest.writeString(ifscCode);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(preferredFlag);
        dest.writeString(upiPinFlag);
        dest.writeInt(upiPinLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountDetail> CREATOR = new Creator<AccountDetail>() {
        @Override
        public AccountDetail createFromParcel(Parcel in) {
            return new AccountDetail(in);
        }

        @Override
        public AccountDetail[] newArray(int size) {
            return new AccountDetail[size];
        }
    };

    @Override
    public String toString() {
        return accountNumber;
    }
}
