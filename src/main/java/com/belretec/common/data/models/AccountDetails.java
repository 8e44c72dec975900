/*
 * Plain mutable holder for one bank account's ids, number, type, bank and flags, with no logic.
 */
package com.belretec.common.data.models;

public class AccountDetails {
    public int accountId;
    public String accountNumber, accountType, bankName, bankCode;
    public String ifscCode;
    public String defAccFlag;
    public int crdLength;
    public String accNo;
    public int accId;
}
