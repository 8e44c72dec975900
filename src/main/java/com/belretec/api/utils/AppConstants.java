package com.belretec.api.utils;

public class AppConstants {
    // the NPCI common library's key list, as the listKeys service hands it out (set by NPCILib's token step)
    public static String XML_LIST_KEY = "";
    public static final String TXN_ID_PREFIX = "BLR";
    public static final String DEFAULT_TYPE = "INITIAL";
    public static final String DEFAULT_SUB_TYPE = "initial";
    public static final String tokenTypeIn = "INITIAL";
    public static final String tokenTypeRt = "ROTATE";
    public static final String tokenTypeRs = "RESET";
    public static final String tokenSubtype = "initial";
    public static final String tokenSubtypeRt = "rotate";

    public static final String APP_NAME = "com.belretec";
    public static final String APP_PLATFORM = "ANDROID";
    public static final String PLATFORM_NAME = APP_PLATFORM;
    public static final String OS = "ANDROID";
    public static final String DEVICE_OS = OS;
    public static final String OS_VERSION = android.os.Build.VERSION.RELEASE;
    public static final String MODEL_NAME = android.os.Build.MODEL;
    public static final String SERIAL_NO = "NA";
    public static final String APP_VERSION = "1.0";
    public static final String SDK_VERSION = "1.0";
    public static final String DEVICE_TYPE = "MOB";
    public static final String CAPABILITY = "5200000200010004000639292929292";
    public static final String GEO_CODE = "0.0,0.0";
    public static final String DEVICE_LOCATION = "NA";

    public static final String appId = APP_NAME;
    public static final String appVersion = APP_VERSION;
    public static final String deviceType = DEVICE_TYPE;
    public static final String osVersion = OS_VERSION;
    public static final String sdkVersion = SDK_VERSION;
    public static final String packageName = APP_NAME;
    public static final String appKey = "NA";
    public static final String appSecret = "NA";
    public static final String appSignature = "NA";
    public static final String appChannel = "SDK";
    public static final String channel = appChannel;
    public static final String sdkName = "UPISDK";
    public static final String platform = APP_PLATFORM;
    public static final String sdkType = "ANDROID";

    // handed out by CheckDevice for the binding SMS
    public static String smsGatewayNo;
    public static String smsContent;
    public static String smsEncKey;
}
