/*
 * Security question model read from JSON with the quesId, quesName and secretAnswer keys and
 * parceled between components. Only id and question cross the Parcel, so answer is always null in
 * a rebuilt instance. toString returns the question, so list adapters that rely on toString show
 * its text.
 */
package com.belretec.common.data.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SecurityQuestion implements Parcelable{

    public static final Creator<SecurityQuestion> CREATOR = new Creator<SecurityQuestion>() {
        @Override
        public SecurityQuestion createFromParcel(Parcel in) {
            return new SecurityQuestion(in);
        }

        @Override
        public SecurityQuestion[] newArray(int size) {
            return new SecurityQuestion[size];
        }
    };

    @SerializedName("quesId")
    public int id;
    @SerializedName("quesName")
    public String question;
    @SerializedName("secretAnswer")
    public String answer;


    protected SecurityQuestion(Parcel in) {
        id = in.readInt();
        question = in.readString();
    }

    public SecurityQuestion() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null when question is unset.
     */
    @Override
    public String toString() {
        return question;
    }
}
