package com.belretec.common;

public class AppConstants {
    public static final int ACCOUNT_LIST_REQUEST_CODE = 101;
    public static final int REQUEST_CODE_REGISTRATION_ACCOUNTS = ACCOUNT_LIST_REQUEST_CODE;

    // the merchant payment type; the other payment type is "P2P"
    public static final String P2M = "ME";
    public static final String PAYMENT_TYPE_P2M = P2M;
    public static final String PAYMENT_TYPE_MERCHANT = P2M;
    public static final String ALT_PAYMENT_TYPE = P2M;
    public static final String PAYMENT_TYPE_OTHER = P2M;

    // values of the merchant's add2 (isShowIntent): show or hide "pay through another UPI app"
    public static final String P2P_SHOW_INTENT = "Y";
    public static final String P2P_HIDE_INTENT = "N";
    public static final String P2M_SHOW_INTENT = P2P_SHOW_INTENT;
    public static final String P2M_HIDE_INTENT = P2P_HIDE_INTENT;
    public static final String P2P_INTENT_VISIBLE = P2P_SHOW_INTENT;
    public static final String P2P_INTENT_HIDDEN = P2P_HIDE_INTENT;
    public static final String P2M_INTENT_VISIBLE = P2P_SHOW_INTENT;
    public static final String P2M_INTENT_HIDDEN = P2P_HIDE_INTENT;
    public static final String P2P_INTENT_UNCHECKED = P2P_SHOW_INTENT;
    public static final String P2P_INTENT_UNCHANGED = P2P_HIDE_INTENT;
    public static final String ALT_INTENT_UNCHECKED = P2P_SHOW_INTENT;
    public static final String ALT_INTENT_UNCHANGED = P2P_HIDE_INTENT;
    // a payment that came from another app's link does not offer another app again
    public static final String ADD2_VALUE = P2P_HIDE_INTENT;

    public static final String DEFAULT_REF_URL = "https://www.npci.org.in";
    public static final String DEFAULT_REFURL = DEFAULT_REF_URL;

    // reqFlag of an account fetch: "R" the accounts held at a bank, "L" the accounts linked to the user
    public static final String REQ_FLAG_REGISTRATION = "R";
    public static final String COLLECT_REQ_FLAG = REQ_FLAG_REGISTRATION;
    public static final String REQ_FLAG = "L";
    public static final String REQUEST_FLAG = REQ_FLAG;

    // vaReqtype of a virtual address check: "R" a new address to register, "P" a payer or payee
    public static final String VA_REQ_TYPE = "P";
    public static final String VA_REQUEST_TYPE = VA_REQ_TYPE;

    public static final String DEVICE_STATUS_MESSAGE = "Verifying your device";

    public static final String[] systemMountPoints = {"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};
    public static final String[] rootPackages = {"com.noshufou.android.su", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.topjohnwu.magisk"};
    public static final String[] suPathPrefixes = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/system/bin/", "/system/xbin/", "/system/sd/xbin/"};
}
