package com.belretec.common;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.belretec.api.utils.CryptoHelper;
import com.belretec.api.utils.DeviceInfoHelper;

import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    public static String baseUrl = DeviceInfoHelper.server + "/upi";
    public static String raiseDisputesUrl = baseUrl + "/raiseDisputes";
    public static String meTransCollectUrl = baseUrl + "/meTransCollectSvc";
    public static String transactionStatusUrl = baseUrl + "/transactionStatusQuery";

    public static String getMacAddress(Context context){

        String macAddress="";

        try{

            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = manager.getConnectionInfo();

            macAddress    = info.getMacAddress();

        }catch (Exception e){

            return "";

        }

        return macAddress;
    }
    public static String getBluetoothAddress(Context context) {

        String bluetoothAddress="";
        try{
            bluetoothAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");

        }catch (Exception e){

            return "";

        }

        return bluetoothAddress;

    }
    public static String getAndroidId(Context context) {

        String  androidId=null;

        try{

            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        }catch (Exception e){

            return "";

        }

        return  androidId;

    }


    /** The value of key in a UPI app's "key=value&..." response, in any order and case of the keys; "" if absent. */
    public static String upiResponseValue(String response, String key) {
        for (String pair : response.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].trim().equalsIgnoreCase(key)) return keyValue.length > 1 ? keyValue[1] : "";
        }
        return "";
    }

    public static String generateTxnId() {
        UUID uuid = UUID.randomUUID();
        String identifier = "PAY" + (uuid.toString().replace("-", "").toUpperCase());
        identifier = identifier.substring(0, 30);
        return identifier;
    }

    /**
     * Trims the given ICC id to the stored length; falls back to the device id
     * when the trimmed value is not a 19-20 character ICC id.
     */
    public static String resolveSimNumber(Context context, String input) {
        String result = "";
        try {
            SharedPreferences preferences = context.getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
            int simFlag = preferences.getInt("simFlag", 19);
            result = input.substring(0, simFlag);
            Pattern pattern = Pattern.compile("[0-9Ff]{19,20}?");
            Matcher matcher = pattern.matcher(result);
            if (matcher.matches()) {
                return result;
            }
            return DeviceInfoHelper.getDeviceId(context);
        } catch (Exception ex) {
            return result;
        }
    }

    public static void sendSms(String source, String destination, String key, Context context,
                               PendingIntent sentIntent, PendingIntent deliveredIntent) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            String deviceId = DeviceInfoHelper.getDeviceId(context);
            String simIccId = DeviceInfoHelper.getSimIccId(context);
            String simId = CommonUtils.resolveSimNumber(context, simIccId);
            // Device identifiers joined by '|', encrypted and sent after the message prefix
            String deviceData = deviceId + "|" + simId+ "|" + getAndroidId(context
            ) + "|" + getMacAddress(context) + "|" + getBluetoothAddress(context);
            CryptoHelper cryptoHelper = new CryptoHelper();
            byte[] result = cryptoHelper.encryptAes(deviceData.getBytes(), key.getBytes());
            String code = Base64.encodeToString(result, Base64.NO_WRAP);
            smsManager.sendTextMessage(source, null, destination + " " + URLEncoder.encode(code, "utf-8"), sentIntent, deliveredIntent);
        } catch (Exception exc) {
        }
    }


    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void sendSmsForSim(final String source, final String destination, final String key, final int subscriptionId,
                                     final String iccId, final int slotIndex, final Context context, PendingIntent sentIntent, PendingIntent deliveredIntent) {
        try {
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId(slotIndex);
            String simIccId = "";
            if (DeviceInfoHelper.isValidIccId(iccId)) {
                simIccId = CommonUtils.resolveSimNumber(context, iccId);
            } else {
                simIccId = deviceId;
            }
            String deviceData = deviceId + "|" + simIccId+ "|" + getAndroidId(context)
                    + "|" + getMacAddress(context) + "|" + getBluetoothAddress(context);
            CryptoHelper cryptoHelper = new CryptoHelper();
            byte[] result = cryptoHelper.encryptAes(deviceData.getBytes(), key.getBytes());
            String code = Base64.encodeToString(result, Base64.NO_WRAP);
            smsManager.sendTextMessage(
                    source,
                    null,
                    destination + " " + URLEncoder.encode(code, "utf-8"),
                    sentIntent, deliveredIntent
            );
        } catch (Exception ex) {
        }
    }


    public static String generateRefId() {
        UUID uuid = UUID.randomUUID();
        String identifier = "PAY" + (uuid.toString().replace("-", "").toUpperCase());
        identifier = identifier.substring(0, 30);
        return identifier;
    }

    public static String generateMerchantId() {
        UUID uuid = UUID.randomUUID();
        String identifier = "PAY" + (uuid.toString().replace("-", "").toUpperCase());
        identifier = identifier.substring(0, 30);
        return identifier;
    }

    public static String formatAmount(String amount) {
        String val = "0.00";
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        try {
            val = format.format(Float.parseFloat(amount));
        } catch (NumberFormatException ex) {
            Logger.logException(ex);
        }
        return val;
    }
}
