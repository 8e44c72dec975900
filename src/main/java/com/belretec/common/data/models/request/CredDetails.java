/*
 * Gson model that carries one credential's type, subtype, data value, code, data type and length,
 * plus card details, as public fields. Each @SerializedName matches its field name, and every
 * field is marked @Expose so it is kept by a Gson instance that requires that annotation.
 */
package com.belretec.common.data.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CredDetails {

    @SerializedName("credentialType")
    @Expose
    public String credentialType;
    @SerializedName("credentialSubType")
    @Expose
    public String credentialSubType;
    @SerializedName("credentialDataValue")
    @Expose
    public String credentialDataValue;
    @SerializedName("credentialDataCode")
    @Expose
    public String credentialDataCode;
    @SerializedName("credentialDataKi")
    @Expose
    public String credentialDataKi;
    @SerializedName("credentialDataType")
    @Expose
    public String credentialDataType;
    /**
     * Primitive int, so when the key is absent from the JSON the field stays 0 rather than null.
     */
    @SerializedName("credentialDataLength")
    @Expose
    public int credentialDataLength;
    @SerializedName("atmCrdLength")
    @Expose
    public int atmCrdLength;
    @SerializedName("atmCrdType")
    @Expose
    public String atmCrdType;

    @SerializedName("formatType")
    @Expose
    public String formatType;
}
