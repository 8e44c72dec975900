package com.belretec.api.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one request or reply. Where callers set a value under one name and read it under another
 * (setMerchantId / getPgMerchantId, setEncKey / getMerchantKey, setAdd1 / getAddInfo1, ...), both names share one value.
 */
public class DeviceRequest {
    private final Map<String, String> values = new HashMap<>();

    private String get(String key) {
        return values.get(key);
    }

    private void set(String key, String value) {
        values.put(key, value);
    }

    public String getAccId() { return get("accId"); }
    public String getAccount() { return get("payerAccount"); }
    public String getAccountAlias() { return get("accountAlias"); }
    public String getAccountHolderName() { return get("accountHolderName"); }
    public String getAccountId() { return get("accountId"); }
    public String getAccountNo() { return get("accountNo"); }
    public String getAccountProvider() { return get("accountProvider"); }
    public String getAccountRefNo() { return get("accountRefNo"); }
    public String getAccountStatus() { return get("accountStatus"); }
    public String getAccountType() { return get("accountType"); }
    public String getAdd1() { return get("add1"); }
    public String getAdd10() { return get("add10"); }
    public String getAdd1Value() { return get("add1Value"); }
    public String getAdd2() { return get("add2"); }
    public String getAdd2Value() { return get("add2Value"); }
    public String getAdd3() { return get("add3"); }
    public String getAdd3Value() { return get("add3Value"); }
    public String getAdd4() { return get("add4"); }
    public String getAdd4Value() { return get("add4Value"); }
    public String getAdd5() { return get("add5"); }
    public String getAdd5Value() { return get("add5Value"); }
    public String getAdd6() { return get("add6"); }
    public String getAdd6Value() { return get("add6Value"); }
    public String getAdd7() { return get("add7"); }
    public String getAdd8() { return get("add8"); }
    public String getAdd9() { return get("add9"); }
    public String getAddInfo1() { return get("add1"); }
    public String getAddInfo10() { return get("add10"); }
    public String getAddInfo2() { return get("add2"); }
    public String getAddInfo3() { return get("add3"); }
    public String getAddInfo4() { return get("add4"); }
    public String getAddInfo5() { return get("add5"); }
    public String getAddInfo6() { return get("add6"); }
    public String getAddInfo7() { return get("add7"); }
    public String getAddInfo8() { return get("add8"); }
    public String getAddInfo9() { return get("add9"); }
    public String getAeba() { return get("aeba"); }
    public String getAmount() { return get("amount"); }
    public String getAppId() { return get("appId"); }
    public String getAppName() { return get("appName"); }
    public String getAppVersion() { return get("appVersion"); }
    public String getAtmDataLength() { return get("atmDataLength"); }
    public String getAtmDataType() { return get("atmDataType"); }
    public String getAuthStatus() { return get("authStatus"); }
    public String getBankCode() { return get("bankCode"); }
    public String getBankId() { return get("bankId"); }
    public String getBeneficiaryAccountNo() { return get("beneficiaryAccountNo"); }
    public String getBeneficiaryIfsc() { return get("beneficiaryIfsc"); }
    public String getBeneficiaryName() { return get("beneficiaryName"); }
    public String getBeneficiaryNickName() { return get("beneficiaryNickName"); }
    public String getBeneficiaryType() { return get("beneficiaryType"); }
    public String getBeneficiaryVpa() { return get("beneficiaryVpa"); }
    public String getBranchCode() { return get("branchCode"); }
    public String getCapability() { return get("capability"); }
    public String getCardExpiry() { return get("cardExpiry"); }
    public String getCardLastDigits() { return get("cardLastDigits"); }
    public String getCardType() { return get("cardType"); }
    public String getChannel() { return get("channel"); }
    public String getCollectAmount() { return get("collectAmount"); }
    public String getCollectCurrency() { return get("collectCurrency"); }
    public String getCollectExpiry() { return get("collectExpiry"); }
    public String getCollectNote() { return get("collectNote"); }
    public String getCollectRefId() { return get("collectRefId"); }
    public String getCollectRefUrl() { return get("collectRefUrl"); }
    public String getCollectType() { return get("collectType"); }
    public String getCredData() { return get("credentialBlock"); }
    public String getCredType() { return get("credType"); }
    public String getCredentialBlock() { return get("credentialBlock"); }
    public String getCredentialKeyCode() { return get("credentialKeyCode"); }
    public String getCredentialKi() { return get("credentialKi"); }
    public String getCredentialSubType() { return get("credentialSubType"); }
    public String getCurrency() { return get("txnCurrency"); }
    public String getCustRefId() { return get("custRefId"); }
    public String getCustomerId() { return get("customerId"); }
    public String getCustomerName() { return get("customerName"); }
    public String getCustomerRef() { return get("customerRef"); }
    public String getDataFormat() { return get("dataFormat"); }
    public String getDefaultFlag() { return get("defaultFlag"); }
    public String getDeviceId() { return get("deviceId"); }
    public String getDeviceToken() { return get("deviceToken"); }
    public String getDeviceType() { return get("deviceType"); }
    public String getDlength() { return get("dlength"); }
    public String getDtype() { return get("dtype"); }
    public String getEncKey() { return get("encKey"); }
    public String getExpiryTime() { return get("expiryTime"); }
    public String getFromDate() { return get("fromDate"); }
    public String getGcmId() { return get("gcmId"); }
    public String getGeoCode() { return get("geoCode"); }
    public String getIfsc() { return get("ifsc"); }
    public String getIin() { return get("iin"); }
    public String getIp() { return get("ipAddress"); }
    public String getIpAddress() { return get("ipAddress"); }
    public String getLocation() { return get("location"); }
    public String getMandateType() { return get("mandateType"); }
    public String getMandateValidity() { return get("mandateValidity"); }
    public String getMaskedAccountNo() { return get("payerAccount"); }
    public String getMbeba() { return get("mbeba"); }
    public String getMerchantId() { return get("merchantId"); }
    public String getMerchantKey() { return get("encKey"); }
    public String getMerchantTxnId() { return get("merchantTxnId"); }
    public String getMerchantTxnRef() { return get("merchantTxnRef"); }
    public String getMeta() { return get("meta"); }
    public String getMmid() { return get("mmid"); }
    public String getMobileNo() { return get("mobileNo"); }
    public String getMobileNumber() { return get("mobileNo"); }
    public String getNote() { return get("txnNote"); }
    public String getOrderNo() { return get("merchantTxnId"); }
    public String getOriginalOrderNo() { return get("originalOrderNo"); }
    public String getOs() { return get("os"); }
    public String getOsVersion() { return get("osVersion"); }
    public String getOtpDataLength() { return get("otpDataLength"); }
    public String getOtpDataType() { return get("otpDataType"); }
    public String getOtpValue() { return get("otpValue"); }
    public String getPayeeAccountNo() { return get("payeeAccountNo"); }
    public String getPayeeAddr() { return get("payeeVpa"); }
    public String getPayeeIfsc() { return get("payeeIfsc"); }
    public String getPayeeMmid() { return get("payeeMmid"); }
    public String getPayeeName() { return get("payeeName"); }
    public String getPayeeVa() { return get("payeeVpa"); }
    public String getPayeeVpa() { return get("payeeVpa"); }
    public String getPayerAccount() { return get("payerAccount"); }
    public String getPayerAddr() { return get("payerVpa"); }
    public String getPayerBankName() { return get("payerBankName"); }
    public String getPayerName() { return get("payerName"); }
    public String getPayerVa() { return get("payerVpa"); }
    public String getPayerVpa() { return get("payerVpa"); }
    public String getPgMerchantId() { return get("merchantId"); }
    public String getPinDataLength() { return get("pinDataLength"); }
    public String getPinDataType() { return get("pinDataType"); }
    public String getRecordCount() { return get("recordCount"); }
    public String getRefId() { return get("refId"); }
    public String getRefUrl() { return get("txnRefUrl"); }
    public String getRefundReason() { return get("refundReason"); }
    public String getRegId() { return get("regId"); }
    public String getRemarks() { return get("remarks"); }
    public String getRequestRefNo() { return get("requestRefNo"); }
    public String getResponseAdd1() { return get("responseAdd1"); }
    public String getResponseAdd3() { return get("responseAdd3"); }
    public String getResponseAdd4() { return get("responseAdd4"); }
    public String getSdkName() { return get("sdkName"); }
    public String getSdkVersion() { return get("sdkVersion"); }
    public String getSimId() { return get("simId"); }
    public String getTerminalId() { return get("terminalId"); }
    public String getToDate() { return get("toDate"); }
    public String getTransactionRef() { return get("txnRef"); }
    public String getTxnAmount() { return get("txnAmount"); }
    public String getTxnCurrency() { return get("txnCurrency"); }
    public String getTxnDate() { return get("txnDate"); }
    public String getTxnNote() { return get("txnNote"); }
    public String getTxnRef() { return get("txnRef"); }
    public String getTxnRefUrl() { return get("txnRefUrl"); }
    public String getTxnTime() { return get("txnTime"); }
    public String getTxnType() { return get("txnType"); }
    public String getValidityEnd() { return get("validityEnd"); }
    public String getVirtualAddress() { return get("virtualAddress"); }
    public String getVpaStatus() { return get("vpaStatus"); }
    public void setAccBalance(String value) { set("accBalance", value); }
    public void setAccId(String value) { set("accId", value); }
    public void setAccName(String value) { set("accName", value); }
    public void setAccNo(String value) { set("accNo", value); }
    public void setAccountId(String value) { set("accountId", value); }
    public void setAccountList(String value) { set("accountList", value); }
    public void setAccountName(String value) { set("accountName", value); }
    public void setAccountNo(String value) { set("accountNo", value); }
    public void setAccountType(String value) { set("accountType", value); }
    public void setAdd1(String value) { set("add1", value); }
    public void setAdd10(String value) { set("add10", value); }
    public void setAdd2(String value) { set("add2", value); }
    public void setAdd3(String value) { set("add3", value); }
    public void setAdd4(String value) { set("add4", value); }
    public void setAdd5(String value) { set("add5", value); }
    public void setAdd6(String value) { set("add6", value); }
    public void setAdd7(String value) { set("add7", value); }
    public void setAdd8(String value) { set("add8", value); }
    public void setAdd9(String value) { set("add9", value); }
    public void setAmount(String value) { set("amount", value); }
    public void setAppChannel(String value) { set("channel", value); }
    public void setAppId(String value) { set("appId", value); }
    public void setAppKey(String value) { set("appKey", value); }
    public void setAppName(String value) { set("appName", value); }
    public void setAppPlatform(String value) { set("appPlatform", value); }
    public void setAppSecret(String value) { set("appSecret", value); }
    public void setAppSignature(String value) { set("appSignature", value); }
    public void setAppVersion(String value) { set("appVersion", value); }
    public void setApprovalCode(String value) { set("approvalCode", value); }
    public void setAtmCode(String value) { set("atmCode", value); }
    public void setAtmData(String value) { set("atmData", value); }
    public void setAtmKi(String value) { set("atmKi", value); }
    public void setAtmPinFormat(String value) { set("atmDataType", value); }
    public void setAtmPinLength(String value) { set("atmDataLength", value); }
    public void setAtmSubType(String value) { set("atmSubType", value); }
    public void setAtmType(String value) { set("atmType", value); }
    public void setBankCode(String value) { set("bankCode", value); }
    public void setBankName(String value) { set("bankName", value); }
    public void setBankTxnId(String value) { set("bankTxnId", value); }
    public void setCapability(String value) { set("capability", value); }
    public void setChannel(String value) { set("channel", value); }
    public void setCredCode(String value) { set("credentialKeyCode", value); }
    public void setCredData(String value) { set("credentialBlock", value); }
    public void setCredKi(String value) { set("credentialKi", value); }
    public void setCredSubType(String value) { set("credentialSubType", value); }
    public void setCredType(String value) { set("credType", value); }
    public void setCredentialSupport(String value) { set("dataFormat", value); }
    public void setCurrency(String value) { set("txnCurrency", value); }
    public void setCustRefId(String value) { set("custRefId", value); }
    public void setDataFormat(String value) { set("dataFormat", value); }
    public void setDeviceId(String value) { set("deviceId", value); }
    public void setDeviceLocation(String value) { set("location", value); }
    public void setDeviceOs(String value) { set("os", value); }
    public void setDeviceType(String value) { set("deviceType", value); }
    public void setDisputeRemark(String value) { set("disputeRemark", value); }
    public void setDisputeType(String value) { set("disputeType", value); }
    public void setEncKey(String value) { set("encKey", value); }
    public void setExpDate(String value) { set("expDate", value); }
    public void setExpiryTime(String value) { set("expiryTime", value); }
    public void setFiller1(String value) { set("filler1", value); }
    public void setFiller2(String value) { set("filler2", value); }
    public void setFiller3(String value) { set("filler3", value); }
    public void setFiller4(String value) { set("filler4", value); }
    public void setGcmId(String value) { set("gcmId", value); }
    public void setGeoCode(String value) { set("geoCode", value); }
    public void setIfsc(String value) { set("ifsc", value); }
    public void setIpAddress(String value) { set("ipAddress", value); }
    public void setKeyCode(String value) { set("keyCode", value); }
    public void setKeyXml(String value) { set("keyXml", value); }
    public void setLastSixDigits(String value) { set("lastSixDigits", value); }
    public void setLocation(String value) { set("location", value); }
    public void setMaskedAccountNo(String value) { set("payerAccount", value); }
    public void setMerchantCatCode(String value) { set("merchantCatCode", value); }
    public void setMerchantId(String value) { set("merchantId", value); }
    public void setMerchantTxnId(String value) { set("merchantTxnId", value); }
    public void setMerchantTxnIdAlt(String value) { set("merchantTxnIdAlt", value); }
    public void setMerchantTxnRef(String value) { set("merchantTxnRef", value); }
    public void setMobileNo(String value) { set("mobileNo", value); }
    public void setMobileNumber(String value) { set("mobileNo", value); }
    public void setModel(String value) { set("model", value); }
    public void setMpinCode(String value) { set("mpinCode", value); }
    public void setMpinData(String value) { set("mpinData", value); }
    public void setMpinFormat(String value) { set("pinDataType", value); }
    public void setMpinKi(String value) { set("mpinKi", value); }
    public void setMpinLength(String value) { set("pinDataLength", value); }
    public void setMpinSubType(String value) { set("mpinSubType", value); }
    public void setMpinType(String value) { set("mpinType", value); }
    public void setMsgFlow(String value) { set("msgFlow", value); }
    public void setNmpinCode(String value) { set("nmpinCode", value); }
    public void setNmpinData(String value) { set("nmpinData", value); }
    public void setNmpinKi(String value) { set("nmpinKi", value); }
    public void setNmpinSubType(String value) { set("nmpinSubType", value); }
    public void setNmpinType(String value) { set("nmpinType", value); }
    public void setNote(String value) { set("txnNote", value); }
    public void setNpciTrnRefNo(String value) { set("npciTrnRefNo", value); }
    public void setNpciTxnId(String value) { set("npciTxnId", value); }
    public void setOrderNo(String value) { set("merchantTxnId", value); }
    public void setOs(String value) { set("os", value); }
    public void setOsVersion(String value) { set("osVersion", value); }
    public void setOtpCode(String value) { set("otpCode", value); }
    public void setOtpData(String value) { set("otpData", value); }
    public void setOtpFormat(String value) { set("otpDataType", value); }
    public void setOtpKi(String value) { set("otpKi", value); }
    public void setOtpLength(String value) { set("otpDataLength", value); }
    public void setOtpSubType(String value) { set("otpSubType", value); }
    public void setOtpType(String value) { set("otpType", value); }
    public void setOtpValue(String value) { set("otpValue", value); }
    public void setPackageName(String value) { set("appName", value); }
    public void setPayeeAadhaarNo(String value) { set("payeeAadhaarNo", value); }
    public void setPayeeAccntNo(String value) { set("payeeAccountNo", value); }
    public void setPayeeIfsc(String value) { set("payeeIfsc", value); }
    public void setPayeeMmid(String value) { set("payeeMmid", value); }
    public void setPayeeMobileNo(String value) { set("payeeMobileNo", value); }
    public void setPayeeName(String value) { set("payeeName", value); }
    public void setPayeePayAddress(String value) { set("payeeVpa", value); }
    public void setPayeeVa(String value) { set("payeeVpa", value); }
    public void setPayerAadharNo(String value) { set("payerAadharNo", value); }
    public void setPayerAccName(String value) { set("payerName", value); }
    public void setPayerAccntNo(String value) { set("payerAccntNo", value); }
    public void setPayerAccount(String value) { set("payerAccount", value); }
    public void setPayerIfsc(String value) { set("payerIfsc", value); }
    public void setPayerMmid(String value) { set("payerMmid", value); }
    public void setPayerMobileNo(String value) { set("payerMobileNo", value); }
    public void setPayerPaymentAddress(String value) { set("payerVpa", value); }
    public void setPayerRefId(String value) { set("payerRefId", value); }
    public void setPayerVa(String value) { set("payerVpa", value); }
    public void setPayerVirtualAddress(String value) { set("payerVpa", value); }
    public void setPaymentType(String value) { set("paymentType", value); }
    public void setPci(String value) { set("pci", value); }
    public void setPgMeTrnRefNo(String value) { set("pgMeTrnRefNo", value); }
    public void setPlatform(String value) { set("platform", value); }
    public void setPrFname(String value) { set("prFname", value); }
    public void setRefId(String value) { set("refId", value); }
    public void setRefNo(String value) { set("txnRef", value); }
    public void setRefUrl(String value) { set("txnRefUrl", value); }
    public void setRegId(String value) { set("regId", value); }
    public void setRegMerchantTxnId(String value) { set("regMerchantTxnId", value); }
    public void setRegRefId(String value) { set("regRefId", value); }
    public void setRegType(String value) { set("regType", value); }
    public void setReqFlag(String value) { set("reqFlag", value); }
    public void setReqType(String value) { set("reqType", value); }
    public void setRequestRef(String value) { set("requestRefNo", value); }
    public void setRequestRefId(String value) { set("requestRefNo", value); }
    public void setResponseAdd1(String value) { set("responseAdd1", value); }
    public void setResponseAdd2(String value) { set("responseAdd2", value); }
    public void setResponseAdd3(String value) { set("responseAdd3", value); }
    public void setResponseAdd4(String value) { set("responseAdd4", value); }
    public void setResponseAdd6(String value) { set("responseAdd6", value); }
    public void setResponseAdd7(String value) { set("responseAdd7", value); }
    public void setResponseCode(String value) { set("responseCode", value); }
    public void setResponseExtra1(String value) { set("responseExtra1", value); }
    public void setResponseExtra2(String value) { set("responseExtra2", value); }
    public void setResponseMerchantTxnId(String value) { set("responseMerchantTxnId", value); }
    public void setSdkName(String value) { set("sdkName", value); }
    public void setSdkType(String value) { set("sdkType", value); }
    public void setSdkVersion(String value) { set("sdkVersion", value); }
    public void setSecAnswer(String value) { set("secAnswer", value); }
    public void setSecQuestionId(String value) { set("secQuestionId", value); }
    public void setSecretAnswer(String value) { set("secretAnswer", value); }
    public void setSecretQuestionId(String value) { set("secretQuestionId", value); }
    public void setSerial(String value) { set("serial", value); }
    public void setSimChangeYblTxnId(String value) { set("simChangeYblTxnId", value); }
    public void setSimIccId(String value) { set("simId", value); }
    public void setSimId(String value) { set("simId", value); }
    public void setSimSerial(String value) { set("simId", value); }
    public void setStatus(String value) { set("status", value); }
    public void setStatusDesc(String value) { set("statusDesc", value); }
    public void setSubMerchantId(String value) { set("subMerchantId", value); }
    public void setTranAuthDate(String value) { set("tranAuthDate", value); }
    public void setTransactionDesc(String value) { set("transactionDesc", value); }
    public void setTransactionId(String value) { set("transactionId", value); }
    public void setTransactionType(String value) { set("txnType", value); }
    public void setTxnAmount(String value) { set("txnAmount", value); }
    public void setTxnId(String value) { set("txnId", value); }
    public void setTxnNote(String value) { set("txnNote", value); }
    public void setTxnRef(String value) { set("txnRef", value); }
    public void setTxnRefNo(String value) { set("txnRef", value); }
    public void setTxnStatus(String value) { set("txnStatus", value); }
    public void setUpdateType(String value) { set("updateType", value); }
    public void setVaReqType(String value) { set("vaReqType", value); }
    public void setVirtualAddress(String value) { set("virtualAddress", value); }
    public void setWhitelistedAccnts(String value) { set("whitelistedAccnts", value); }
    public void setYblRefNo(String value) { set("yblRefNo", value); }
    public void setYblTxnId(String value) { set("txnRef", value); }
    public String getRegMerchantTxnId() { return get("regMerchantTxnId"); }
    public String getReqFlag() { return get("reqFlag"); }
    public String getMerchantTxnIdAlt() { return get("merchantTxnIdAlt"); }
    public String getRegRefId() { return get("regRefId"); }
    public String getPrFname() { return get("prFname"); }
    public String getSecQuestionId() { return get("secQuestionId"); }
    public String getSecAnswer() { return get("secAnswer"); }
    public String getRegType() { return get("regType"); }
    public String getVaReqType() { return get("vaReqType"); }
    public String getAccountList() { return get("accountList"); }
    public String getUpdateType() { return get("updateType"); }
    public String getSecretQuestionId() { return get("secretQuestionId"); }
    public String getSecretAnswer() { return get("secretAnswer"); }
    public String getYblTxnId() { return get("txnRef"); }
    public String getDisputeType() { return get("disputeType"); }
    public String getDisputeRemark() { return get("disputeRemark"); }
    public String getNmpinData() { return get("nmpinData"); }
    public String getOtpData() { return get("otpData"); }
    public String getAtmData() { return get("atmData"); }
    public String getMpinData() { return get("mpinData"); }
    public String getLastSixDigits() { return get("lastSixDigits"); }
    public String getExpDate() { return get("expDate"); }
    public String getNpciTrnRefNo() { return get("npciTrnRefNo"); }
    public String getReqType() { return get("reqType"); }
}
