/*
 * Serializable bag of package-private String values for a payment request: payer and payee
 * details, device data, credential fields and ten generic slots. Only some fields have public
 * getters and setters; the rest are reachable only from code in the same package or through
 * serialization and reflection. The class declares no serialVersionUID, so Java derives one from
 * the class structure, and adding, removing or retyping a field makes previously serialized
 * instances fail to deserialize.
 */
package com.belretec.common.data.models;

import java.io.Serializable;

public class PayDTO implements Serializable {

    /**
     * All fields are package-private and null until set, and amount is text, so callers parse it
     * before any arithmetic.
     */
    String mobNo,payerName, va,ifsc,orderNo,txnNote,amount,currency;
    /**
     * Add1 to Add10 are capitalised; their setters assign without this. because the lower-case
     * parameter does not shadow the field.
     */
    String Add1,Add2,Add3,Add4,Add5,Add6,Add7,Add8,Add9,Add10;
    /**
     * Most of this list, such as geoCode, wifiMac, simSerial and the OTP and credential fields,
     * has no accessor in this class.
     */
    String geoCode,loc,ip,type,os,app,capability,refId,regtype,listTxnId,
            tempaAccId,diputeType,disputeRemark,cRDType,cRDLength,npciTrnRefNo,accId,
            payMsg,payeeName,payeeMMID,payerMMID,refurl,wifiMac,blMac,simSerial,uniqueId,
            yblTxnId,merchantKey,paymentType,txnType,merchVA,payeeAccNo,payeeIfsc,payeeAdhar,
            payeeMobileNo,merchCatcode,expTime,payerAccNo,
            payerIfsc,payerAdhar,payerMobileNo,payerVA,
            subMerchId,WLAccList,deviceType,accno,acctype,oldTxnId,listAccountTxnId,otpTxnId,TrnRefNo,
            txnId,CredType,CredSubType,credDataValue,credDataCode,credDateKI,mid,CardDigits,ExpDate,
            OTPtype,OTPsubtype,OTPcode,OTPki,OTPvalue;
    /**
     * payeeVA and payerVA differ by one letter; each has its own getter and setter pair.
     */
    String payeeVA;

    /**
     * Set or read only within this package, as no accessor is declared.
     */
    String deviceId;


    /**
     * The getter and setter come before the expiryType field they use, which Java allows because
     * member order within a class does not matter.
     */
    public String getExpiryType() {
        return expiryType;
    }

    public void setExpiryType(String expiryType) {
        this.expiryType = expiryType;
    }

    String expiryType;

    public String getPayeeVA() {
        return payeeVA;
    }

    public void setPayeeVA(String payeeVA) {
        this.payeeVA = payeeVA;
    }



    public String getPayeeMMID() {
        return payeeMMID;
    }

    public void setPayeeMMID(String payeeMMID) {
        this.payeeMMID = payeeMMID;
    }

    public String getPayerMMID() {
        return payerMMID;
    }

    public void setPayerMMID(String payerMMID) {
        this.payerMMID = payerMMID;
    }




    /**
     * Like every accessor here, these just read or replace the field; no value is validated or
     * trimmed.
     */
    public String getYblTxnId() {
        return yblTxnId;
    }

    public void setYblTxnId(String yblTxnId) {
        this.yblTxnId = yblTxnId;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    /**
     * Accessor names follow the field spelling diputeType, so renaming the field also means
     * renaming getDiputeType and setDiputeType for every caller.
     */
    public String getDiputeType() {
        return diputeType;
    }

    public void setDiputeType(String diputeType) {
        this.diputeType = diputeType;
    }

    public String getDisputeRemark() {
        return disputeRemark;
    }

    public void setDisputeRemark(String disputeRemark) {
        this.disputeRemark = disputeRemark;
    }




    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getPayeeIfsc() {
        return payeeIfsc;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    public String getPayeeAdhar() {
        return payeeAdhar;
    }

    public void setPayeeAdhar(String payeeAdhar) {
        this.payeeAdhar = payeeAdhar;
    }

    public String getPayeeMobileNo() {
        return payeeMobileNo;
    }

    public void setPayeeMobileNo(String payeeMobileNo) {
        this.payeeMobileNo = payeeMobileNo;
    }

    public String getMerchCatcode() {
        return merchCatcode;
    }

    public void setMerchCatcode(String merchCatcode) {
        this.merchCatcode = merchCatcode;
    }

    public String getExpTime() {
        return expTime;
    }

    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }

    public String getPayerAccNo() {
        return payerAccNo;
    }

    public void setPayerAccNo(String payerAccNo) {
        this.payerAccNo = payerAccNo;
    }

    public String getPayerIfsc() {
        return payerIfsc;
    }

    public void setPayerIfsc(String payerIfsc) {
        this.payerIfsc = payerIfsc;
    }

    public String getPayerAdhar() {
        return payerAdhar;
    }

    public void setPayerAdhar(String payerAdhar) {
        this.payerAdhar = payerAdhar;
    }

    public String getPayerMobileNo() {
        return payerMobileNo;
    }

    public void setPayerMobileNo(String payerMobileNo) {
        this.payerMobileNo = payerMobileNo;
    }

    public String getPayerVA() {
        return payerVA;
    }

    public void setPayerVA(String payerVA) {
        this.payerVA = payerVA;
    }



    /**
     * Reads the upper-case TrnRefNo field; the setter below assigns it without this. because its
     * parameter trnRefNo differs in case.
     */
    public String getTrnRefNo() {
        return TrnRefNo;
    }

    public void setTrnRefNo(String trnRefNo) {
        TrnRefNo = trnRefNo;
    }


    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getTxnNote() {
        return txnNote;
    }

    public void setTxnNote(String txnNote) {
        this.txnNote = txnNote;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns the stored text unchanged, or null when never set, with no formatting or validation.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAdd1() {
        return Add1;
    }

    public void setAdd1(String add1) {
        Add1 = add1;
    }

    public String getAdd2() {
        return Add2;
    }

    public void setAdd2(String add2) {
        Add2 = add2;
    }

    public String getAdd3() {
        return Add3;
    }

    public void setAdd3(String add3) {
        Add3 = add3;
    }

    public String getAdd4() {
        return Add4;
    }

    public void setAdd4(String add4) {
        Add4 = add4;
    }

    public String getAdd5() {
        return Add5;
    }

    public void setAdd5(String add5) {
        Add5 = add5;
    }

    public String getAdd6() {
        return Add6;
    }

    public void setAdd6(String add6) {
        Add6 = add6;
    }

    public String getAdd7() {
        return Add7;
    }

    public void setAdd7(String add7) {
        Add7 = add7;
    }

    public String getAdd8() {
        return Add8;
    }

    public void setAdd8(String add8) {
        Add8 = add8;
    }

    public String getAdd9() {
        return Add9;
    }

    public void setAdd9(String add9) {
        Add9 = add9;
    }

    public String getAdd10() {
        return Add10;
    }

    public void setAdd10(String add10) {
        Add10 = add10;
    }
}
