/*
 * Public-field holder for one bank's id, IFSC, name, code and an integer status code.
 */
package com.belretec.common.data.models;

public class BankDetails {
    public int statusCode;
    public int bankId;
    public String ifsc;
    public String bankName, bankCode;
}
