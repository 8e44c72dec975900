/*
 * Flat public-field record for one collect request; field names match JSON keys directly, so Gson
 * fills it without annotations.
 */
package com.belretec.common.data.models;

public class CollectRequests {

    public String collectExpTime;
    public String custRefNo;
    public String npciTrnRefNo;
    public String payeeName;
    public String payeeVa;
    public String payerVa;
    public String reqDate;
    public String txnAmount;
    public String txnId;
    public String txnNote;
    public String txnType;
}
