/*
 * Mutable, logic-free store of string values for registration, device checks, account selection,
 * payee and payer details and transaction requests. Every String field starts as an empty string
 * rather than null, so reading an unset field with calls such as length() or equals() does not
 * throw, and the single boolean starts false. Callers share one instance by writing its fields
 * directly, since there are no accessors.
 */
package com.belretec.common.data.models;

public class AppLocalData {
    public String yblRefNo = "";
    public String payeeVA = "";
    public String deviceStatus = "";
    public String smsStatus = "";
    public String simStatus = "";
    public String deviceId = "";
    public String statusDesc = "";
    public String mobileNo = "";
    public String virtualAddress = "";
    public String whitelistedAccnts = "";
    /**
     * Ten generic slots, add1 through add10, each empty until a caller fills it; nothing here
     * gives them a fixed meaning.
     */
    public String add1 = "";
    public String add2 = "";
    public String add3 = "";
    public String add4 = "";
    public String add5 = "";
    public String add6 = "";
    public String add7 = "";
    public String add8 = "";
    public String add9 = "";
    public String add10 = "";


    public String gcmId = "";
    public String enckey = "";
    public String merchantTxnId = "";
    public String merchantId = "";
    public String mid = "";
    /**
     * Separate from merchantTxnId above because Java names are case-sensitive; writing one leaves
     * the other unchanged.
     */
    public String merchantTxnID = "";
    public String merchantKey = "";
    public String reqFlag = "";

    public String bankCode = "";
    public String bankName = "";
    public String accountNumber = "";
    /**
     * accId and accountId are two independent fields, as are secretQuestionId and secQuestionId
     * and the three answer fields, so code must read the same one it wrote.
     */
    public String accId = "";
    public String accountId = "";
    public String PCI = "";
    public String lastSixDigitNo = "";
    public String expDate = "";
    public String RegType = "";
    public String secretQuestionId = "";
    public String secQuestionId = "";
    public String secretQuestion = "";
    public String secretQuestionAnswer = "";
    public String secretAns = "";
    public String payerVA = "";
    public String prFname = "";
    public String regDate = "";
    public String regRefId = "";
    public String vaReqtype = "";
    public String accList = "";

    public String transactionDesc = "";
    public String txnNote = "";
    /**
     * Amounts, including minAmount, are kept as text, so any numeric check needs parsing by the
     * reader.
     */
    public String amount = "";
    public String payeeName = "";
    public String currency = "";
    public String refurl = "";
    public String paymentType = "";
    public String transactionType = "";

    public String payeeMMID = "";
    public String payeePayAddress = "";

    public String payeeAccntNo = "";
    public String payeeIFSC = "";
    public String payeeAadhaarNo = "";
    public String payeeMobileNo = "";
    public String merchantCatCode = "";
    public String expiryType = "";
    public String expiryTime = "";

    public String payerMMID = "";

    public String payerAccntNo = "";
    public String payerIFSC = "";
    public String payerAadhaarNo = "";
    public String payerMobileNo = "";
    public String payerPaymentAddress = "";
    public String trnRefNo = "";

    public String reqType = "";
    public String npciTrnRefNo = "";
    public String reqRefId = "";
    public String apiType = "";
    public String secAnswer = "";
    public String payerName = "";
    public String status = "";
    public String isShowIntent = "";
    public String isShowCollectOrIntentP2M = "";
    public String returnResult = "";
    public String minAmount = "";
    public String intentData = "";
    public boolean isAmountEditable = false;

}
