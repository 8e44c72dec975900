/*
 * Gathers device, SIM and network details and holds the server endpoint strings used for requests.
 * The SIM helpers share a preference file named "SIMSTATE": its "SIMSTATE" entry ("D1S1" or
 * "D2S2") picks a slot, and its "simFlag" entry sets how many ICCID characters are kept. Most of
 * these helpers also read slot readiness from SimInfo. Raw ICCIDs pass through getSimIdentifier or
 * getValidIccId, which keep a value of 19 to 20 digits or F characters and otherwise substitute
 * telephony device ids from getDeviceId or getDeviceIds, while getSimSlot and getSimSlotByDeviceId
 * map a stored identifier back to a slot label. The SIM and telephony lookups catch their own
 * failures and return an empty string, a substitute value or false instead of throwing.
 */
package com.belretec.api.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.belretec.common.data.device.SimInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoHelper {
    /**
     * Not built from server, so changing one of the two leaves the other as it is.
     */
    public static String host = "upi-uat.example";
    // the bank server; the "upi.server" setting points it elsewhere (tests and the example: the stand-in)
    public static String server = System.getProperty("upi.server", "https://upi-uat.example:8443");
    /**
     * Static fields initialise top to bottom when the class loads, so baseUrl and every URL after
     * it are fixed from server at that moment; assigning server later does not change them, and
     * they would have to be reassigned as well.
     */
    public static String baseUrl = server + "/upi/";
    public static String resourcesUrl = server + "/resources/";
    /**
     * Built from resourcesUrl, so for any server it ends in "/resources/images/".
     */
    public static String imagesUrl = resourcesUrl + "images/";

    /**
     * Endpoints are plain concatenation with no separator added, because baseUrl already ends in a
     * slash; for example bankListUrl becomes server followed by "/upi/getBankListMEService".
     */
    public static String bankListUrl = baseUrl+"getBankListMEService";
    public static String accountListUrl = baseUrl+"getListAccService";
    public static String secQuestionListUrl = baseUrl+"getSecQueListMEService";
    public static String registerUrl = baseUrl+"getRegisterService";
    public static String listKeysUrl = baseUrl+"listKeysService";
    public static String checkVirtualAddressUrl = baseUrl+"checkVirtualAddressME";
    public static String payUrl = baseUrl+"getPayMEService";
    public static String payTransReqUrl = baseUrl+"payTransReqMEService";
    public static String setPinOtpUrl = baseUrl+"mESetPINOtpService";
    public static String setPinUrl = baseUrl+"mESetPINService";
    public static String transStatusUrl = baseUrl+"getTranStatusMEService";
    public static String deviceStatusUrl = baseUrl + "deviceStatusMEService";
    public static String initiateChangePinUrl = baseUrl + "intiateMeChangePINService";
    public static String changePinUrl = baseUrl + "mEChangePINService";


    /**
     * This group adds an "api/" segment after baseUrl, except submitMultiAccountUrl, which sits
     * directly under baseUrl like the group above.
     */
    public static String meCollectReqListUrl = baseUrl + "api/getMeCollectReqList";
    public static String submitMultiAccountUrl = baseUrl + "submitMultiAccount";
    public static String updateAccountUrl = baseUrl + "api/updateAccount";
    public static String apprMeCollectReqUrl = baseUrl + "api/apprMeCollectReq";
    public static String secretQuestionUrl = baseUrl + "api/getSecretQuestion";
    public static String submitMeCollectMpinUrl = baseUrl + "api/submitMeCollectMPINSvc";
    public static String disputeListUrl = baseUrl + "api/getDisputeList";
    public static String raiseDisputeReqUrl = baseUrl + "api/getRaiseDisputeReq";
    public static String deRegisterDeviceUrl = baseUrl + "api/deRegisterDevice";
    public static String updateDeviceUrl = baseUrl + "api/updateDevice";

    /**
     * The balance request and its submission, both under the "api/" segment.
     */
    public static String meBalanceReqUrl = baseUrl + "api/getMeBalanceReq";
    public static String submitMeBalanceReqUrl = baseUrl + "api/submitMeBalanceReq";

    /**
     * Maps null to "" and returns any other value unchanged, including an empty string.
     */
    public static String nullToEmpty(final String param) {
        String result = "";
        if (param != null) {
            result = param;
        }
        return result;
    }



    // No location permission is asked for: the location fields carry the SDK's "not available" values.
    public static String getLocation(Context context) {
        return AppConstants.DEVICE_LOCATION;
    }

    /**
     * Takes the text before the first comma of GEO_CODE; a value such as "12.5,77.3" gives "12.5".
     */
    public static String getLatitude(Context context) {
        return AppConstants.GEO_CODE.split(",")[0];
    }

    /**
     * Takes the second comma-separated part, so GEO_CODE must contain a comma; without one, split
     * returns a single element and index 1 throws ArrayIndexOutOfBoundsException, which is not
     * caught here.
     */
    public static String getLongitude(Context context) {
        return AppConstants.GEO_CODE.split(",")[1];
    }

    public static String getDeviceModel(Context context) {
        return android.os.Build.MODEL;
    }

    /**
     * Like nullToEmpty but substitutes "NA"; an empty string stays empty and is not turned into
     * "NA".
     */
    public static String nullToNa(final String param) {
        String result = "NA";
        if (param != null) {
            result = param;
        }
        return result;
    }



    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, and the resulting
     * NullPointerException, like any other failure such as a missing permission, is caught and
     * replaced by a fixed fallback string.
     */
    public static String getBluetoothAddress(final Context context) {
        String macAddress = "";
        try {
            macAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
        } catch (Exception e) {
            macAddress = "127.1.0.0";
        }
        return macAddress;
    }

    /**
     * Any failure reading the secure setting yields an empty string rather than an exception.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";

        }
        return androidId;
    }

    /**
     * Returns true whenever the system reports an active network, without inspecting that
     * network's state; nothing is caught, so a failure getting the service reaches the caller.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Shows a dialog the user cannot dismiss with back or an outside touch; its only button,
     * labelled OK and placed in the negative slot, closes it and, when clearData is true, also
     * finishes the activity passed in.
     */
    public static void showAlertDialog(final Activity context, String message,
                                       String alertTitle, final boolean clearData) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setMessage(message).setTitle(alertTitle).setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        if (clearData) {
                            context.finish();
                        }
                    }
                });
        // Must run on the main thread while the activity is still alive; showing a dialog for an
        // activity that has already finished makes the window manager throw.
        alertDialog.create().show();
    }

    /**
     * The message parameter is replaced by a fixed text, so only alertTitle from the caller is
     * shown. context must really be an Activity: the OK handler casts it to finish the screen, and
     * any other Context throws ClassCastException at the click, not when the dialog is built.
     */
    public static void showNoNetworkDialog(final Context context, String message,
                                           String alertTitle) {
        message = "Your Device is not connected on the network. Please check your network connectivity and try again.";
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message).setTitle(alertTitle).setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Picks one telephony device id by the slot saved under "SIMSTATE": "D1S1" asks for slot 0,
     * "D2S2" for slot 1 (case ignored), and "NA" or any other value uses the default id. Returns
     * "" on any failure, and returns null if the platform itself gives null.
     */
    public static String getDeviceId(final Context context) {
        String deviceId = null;
        try {
            SharedPreferences pref = context.getSharedPreferences(
                    "SIMSTATE", Context.MODE_PRIVATE);
            // Read fresh on each call, so a slot saved elsewhere takes effect at once; a missing
            // entry reads as "NA" and selects the default id.
            String simState = pref.getString("SIMSTATE", "NA");
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Below this API level only the no-argument call is made, whatever slot is saved.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (simState.equalsIgnoreCase("D1S1")) {
                    deviceId = telephonyManager.getDeviceId(0);
                } else if (simState.equalsIgnoreCase("D2S2")) {
                    deviceId = telephonyManager.getDeviceId(1);
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
            } else {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (NoSuchMethodError e) {
            deviceId = "";
        } catch (java.lang.Exception exception) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Returns the ICCID of the SIM in the saved slot, normalised by getSimIdentifier without
     * deviceIdFlag, so a value that fails the ICCID pattern becomes the single id from
     * getDeviceId.
     */
    public static String getSimIccId(final Context context) {
        String simIccId = "";
        try {
            boolean isDualImei = false;
            boolean isSim1Ready = false;
            boolean isSim2Ready = false;
            SharedPreferences pref = context.getSharedPreferences(
                    "SIMSTATE", Context.MODE_PRIVATE);
            String simState = pref.getString("SIMSTATE", "NA");

            // If SimInfo cannot be read, all three flags stay false and control drops to the final
            // else branch below.
            try {
                SimInfo simInfo = SimInfo.getInstance(context);
                isSim1Ready = simInfo.isSim1Ready();
                isSim2Ready = simInfo.isSim2Ready();
                isDualImei = simInfo.hasImei2();
            } catch (Exception e) {

            }

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // With both SIMs ready, the saved slot chooses list index 0 or 1; a list with one
            // entry makes get(1) throw, which lands in the catch and falls back to the default SIM
            // serial number.
            if (isDualImei && isSim1Ready && isSim2Ready) {
                if (simState.equalsIgnoreCase("D1S1")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        List<SubscriptionInfo> subscription = SubscriptionManager
                                .from(context).getActiveSubscriptionInfoList();
                        try {
                            if (subscription.size() == 2) {
                                simIccId = subscription.get(0).getIccId();
                            } else {
                                simIccId = subscription.get(0).getIccId();
                            }
                        } catch (Exception e) {
                            // A null subscription list also throws inside this try, so it takes
                            // the same serial-number fallback.
                            simIccId = telephonyManager.getSimSerialNumber();
                        }
                    } else {
                        simIccId = telephonyManager.getSimSerialNumber();
                    }
                } else if (simState.equalsIgnoreCase("D2S2")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        List<SubscriptionInfo> subscription = SubscriptionManager
                                .from(context).getActiveSubscriptionInfoList();
                        try {
                            if (subscription.size() == 2) {
                                simIccId = subscription.get(1).getIccId();
                            } else {
                                simIccId = subscription.get(1).getIccId();
                            }
                        } catch (Exception e) {
                            simIccId = telephonyManager.getSimSerialNumber();
                        }
                    } else {
                        simIccId = telephonyManager.getSimSerialNumber();
                    }
                } else {
                    simIccId = telephonyManager.getSimSerialNumber();
                }

            } else if (isDualImei && isSim1Ready) {
                if (simState.equalsIgnoreCase("D1S1")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        List<SubscriptionInfo> subscription = SubscriptionManager
                                .from(context).getActiveSubscriptionInfoList();
                        try {
                            if (subscription.size() == 2) {
                                simIccId = subscription.get(0).getIccId();
                            } else {
                                simIccId = subscription.get(0).getIccId();
                            }
                        } catch (Exception e) {
                            simIccId = telephonyManager.getSimSerialNumber();
                        }
                    } else {
                        simIccId = telephonyManager.getSimSerialNumber();
                    }
                } else {
                    simIccId = telephonyManager.getSimSerialNumber();
                }

            } else if (isDualImei && isSim2Ready) {
                if (simState.equalsIgnoreCase("D2S2")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        List<SubscriptionInfo> subscription = SubscriptionManager
                                .from(context).getActiveSubscriptionInfoList();
                        if (subscription.size() == 2) {
                            try {
                                simIccId = subscription.get(1).getIccId();
                            } catch (Exception e) {
                                simIccId = telephonyManager.getSimSerialNumber();
                            }
                        } else {
                            try {
                                simIccId = subscription.get(0).getIccId();
                            } catch (Exception e) {
                                simIccId = telephonyManager.getSimSerialNumber();
                            }
                        }
                    } else {
                        simIccId = telephonyManager.getSimSerialNumber();
                    }
                } else {
                    simIccId = telephonyManager.getSimSerialNumber();
                }

            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    if (subscription.size() == 2 && simState.equalsIgnoreCase("D2S2")) {
                        try{
                            simIccId = subscription.get(1).getIccId();
                        }catch(Exception e){
                            simIccId = telephonyManager.getSimSerialNumber();
                        }
                    }else {
                        try{
                            simIccId = subscription.get(0).getIccId();
                        }catch(Exception e){
                            simIccId = telephonyManager.getSimSerialNumber();
                        }
                    }

                } else {
                    simIccId = telephonyManager.getSimSerialNumber();
                }
            }

            // Every path ends here, so a value that fails the ICCID pattern, including a null
            // serial number, is replaced by getDeviceId's result.
            simIccId = getSimIdentifier(context, simIccId, false);
        } catch (Exception exception) {
            // Resetting to "" before normalising means getSimIdentifier rejects it and the result
            // is getDeviceId's value.
            simIccId = "";

            simIccId = getSimIdentifier(context, simIccId, false);
        }
        return simIccId;
    }

    /**
     * Builds an identifier for the SIMs the caller reports as ready, using the flags exactly as
     * passed. With two SIMs, the result is two parts joined by "#", each the slot's ICCID when it
     * passes isValidIccId or that slot's device id otherwise. Single-SIM results go through
     * getSimIdentifier with deviceIdFlag true, so an invalid one becomes the getDeviceIds string.
     */
    public static String getSimSerials(final Context context, boolean isDualImei, boolean isSim1Ready, boolean isSim2Ready) {
        String simIdentifierStr = "";
        try {
            simIdentifierStr = "";
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (isDualImei && isSim1Ready && isSim2Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    try {
                        String iccId1 = "";
                        String iccId2 = "";
                        if (isValidIccId(subscription.get(0).getIccId())) {
                            iccId1 = subscription.get(0).getIccId();
                        } else {
                            iccId1 = telephonyManager.getDeviceId(0);
                        }

                        if (isValidIccId(subscription.get(1).getIccId())) {
                            iccId2 = subscription.get(1).getIccId();
                        } else {
                            iccId2 = telephonyManager.getDeviceId(1);
                        }
                        // Example: a valid ICCID in slot 0 and an invalid one in slot 1 give the
                        // slot 0 ICCID, "#", then getDeviceId(1). The joined value is returned
                        // without getSimIdentifier, whose pattern would reject it because of the
                        // "#".
                        simIdentifierStr = iccId1 + "#" + iccId2;
                    } catch (Exception e) {
                        simIdentifierStr = telephonyManager.getSimSerialNumber();
                        simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                    }
                } else {
                    simIdentifierStr = telephonyManager.getSimSerialNumber();
                    simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                }
            } else if (isDualImei && isSim1Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    try {
                        simIdentifierStr = subscription.get(0).getIccId();
                        simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                    } catch (Exception e) {
                        simIdentifierStr = telephonyManager.getSimSerialNumber();
                        simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                    }
                } else {
                    simIdentifierStr = telephonyManager.getSimSerialNumber();
                    simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                }

            } else if (isDualImei && isSim2Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    // Two active subscriptions give the second entry, anything else the first;
                    // size() is outside the inner try, so a null list goes to the outer catch.
                    if (subscription.size() == 2) {
                        try {
                            simIdentifierStr = subscription.get(1).getIccId();
                            simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                        } catch (Exception e) {
                            simIdentifierStr = telephonyManager.getSimSerialNumber();
                            simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                        }
                    } else {
                        try {
                            simIdentifierStr = subscription.get(0).getIccId();
                            simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                        } catch (Exception e) {
                            simIdentifierStr = telephonyManager.getSimSerialNumber();
                            simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                        }
                    }
                } else {
                    simIdentifierStr = telephonyManager.getSimSerialNumber();
                    simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                }

            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    // The flags give no answer here, so the number of active subscriptions
                    // decides: two give the same "#" form as the both-ready branch, and any other
                    // count gives the first entry alone.
                    if (subscription.size() == 2) {
                        try {
                            String iccId1 = "";
                            String iccId2 = "";
                            if (isValidIccId(subscription.get(0).getIccId())) {
                                iccId1 = subscription.get(0).getIccId();
                            } else {
                                iccId1 = telephonyManager.getDeviceId(0);
                            }

                            if (isValidIccId(subscription.get(1).getIccId())) {
                                iccId2 = subscription.get(1).getIccId();
                            } else {
                                iccId2 = telephonyManager.getDeviceId(1);
                            }
                            simIdentifierStr = iccId1 + "#" + iccId2;
                        } catch (Exception e) {
                            simIdentifierStr = telephonyManager.getSimSerialNumber();
                            simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                        }
                    }else {
                        try{
                            simIdentifierStr = subscription.get(0).getIccId();
                            simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                        }catch (Exception e){
                            simIdentifierStr = telephonyManager.getSimSerialNumber();
                            simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                        }

                    }
                } else {
                    simIdentifierStr = telephonyManager.getSimSerialNumber();
                    simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
                }
            }
        } catch (Exception exception) {
            // After any failure the empty value is normalised too, which yields the getDeviceIds
            // string.
            simIdentifierStr = "";

            simIdentifierStr = getSimIdentifier(context, simIdentifierStr, true);
        }

        return simIdentifierStr;
    }

    // Returns "D1S1" or "D2S2" for the slot holding the given SIM identifier, or "" if none is found.
    public static String getSimSlot(final Context context, boolean isDualImei, boolean isSim1Ready, boolean isSim2Ready, String simIdentifier) {
        // simIdentifierStr only holds a serial number for comparison; the method returns simSlot.
        String simIdentifierStr = "";
        String simSlot = "";
        try {
            simSlot = "";
            if (isDualImei && isSim1Ready && isSim2Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    try {
                        // A subscription matches when its ICCID equals the target ignoring case,
                        // or when both reduce to the same value through getValidIccId. If neither
                        // value passes that check, both sides become the same getDeviceId result
                        // and compare equal, so "D1S1" is reported.
                        if (subscription.get(0).getIccId().equalsIgnoreCase(
                                simIdentifier)
                                || getValidIccId(context, subscription.get(0).getIccId()).equalsIgnoreCase(
                                getValidIccId(context, simIdentifier))) {
                            simSlot = "D1S1";
                        } else if (subscription.get(1).getIccId()
                                .equalsIgnoreCase(simIdentifier)
                                || getValidIccId(context, subscription.get(1).getIccId()).equalsIgnoreCase(
                                getValidIccId(context, simIdentifier))) {
                            simSlot = "D2S2";
                        }
                    } catch (Exception e) {
                        TelephonyManager telephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        simIdentifierStr = telephonyManager.getSimSerialNumber();

                    }
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    simIdentifierStr = telephonyManager.getSimSerialNumber();
                    if (simIdentifierStr.equalsIgnoreCase(simIdentifier)) {
                        simSlot = "D1S1";
                    }
                }
            } else if (isDualImei && isSim1Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    try {
                        String iccId = subscription.get(0).getIccId();
                        if (iccId.equalsIgnoreCase(simIdentifier)
                                || getValidIccId(context, iccId).equalsIgnoreCase(
                                getValidIccId(context, simIdentifier))) {
                            simSlot = "D1S1";
                        }
                    } catch (Exception e) {
                        TelephonyManager telephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        simIdentifierStr = telephonyManager.getSimSerialNumber();
                        if (simIdentifierStr.equalsIgnoreCase(simIdentifier)) {
                            simSlot = "D1S1";
                        }
                    }
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    simIdentifierStr = telephonyManager.getSimSerialNumber();
                    if (simIdentifierStr.equalsIgnoreCase(simIdentifier)) {
                        simSlot = "D1S1";
                    }
                }

            } else if (isDualImei && isSim2Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    // With two active subscriptions, a mismatch on the second one still reports
                    // "D1S1". With a single subscription, a match reports "D2S2" and a mismatch
                    // leaves "".
                    if (subscription.size() == 2) {
                        try {
                            String iccId = subscription.get(1).getIccId();
                            if (iccId.equalsIgnoreCase(simIdentifier)
                                    || getValidIccId(context, iccId).equalsIgnoreCase(
                                    getValidIccId(context, simIdentifier))) {
                                simSlot = "D2S2";
                            } else {
                                simSlot = "D1S1";
                            }
                        } catch (Exception e) {
                            TelephonyManager telephonyManager = (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            simIdentifierStr = telephonyManager.getSimSerialNumber();
                            if (simIdentifierStr.equalsIgnoreCase(simIdentifier)) {
                                simSlot = "D1S1";
                            }
                        }
                    } else {
                        try {
                            String iccId = subscription.get(0).getIccId();
                            if (iccId.equalsIgnoreCase(simIdentifier)
                                    || getValidIccId(context, iccId).equalsIgnoreCase(
                                    getValidIccId(context, simIdentifier))) {
                                simSlot = "D2S2";
                            }
                        } catch (Exception e) {
                            TelephonyManager telephonyManager = (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            simIdentifierStr = telephonyManager.getSimSerialNumber();
                            if (simIdentifierStr.equalsIgnoreCase(simIdentifier)) {
                                simSlot = "D1S1";
                            }
                        }
                    }
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    simIdentifierStr = telephonyManager.getSimSerialNumber();
                    if (simIdentifierStr.equalsIgnoreCase(simIdentifier)) {
                        simSlot = "D2S2";
                    }
                }

            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscription = SubscriptionManager
                            .from(context).getActiveSubscriptionInfoList();
                    try {
                        if (subscription.get(0).getIccId().equalsIgnoreCase(
                                simIdentifier)
                                || getValidIccId(context, subscription.get(0).getIccId()).equalsIgnoreCase(
                                getValidIccId(context, simIdentifier))) {
                            simSlot = "D1S1";
                        } else if (subscription.get(1).getIccId()
                                .equalsIgnoreCase(simIdentifier) || getValidIccId(context, subscription.get(1).getIccId()).equalsIgnoreCase(
                                getValidIccId(context, simIdentifier))) {
                            simSlot = "D2S2";
                        }
                    } catch (Exception e) {
                        TelephonyManager telephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        simIdentifierStr = telephonyManager.getSimSerialNumber();
                        if (simIdentifierStr.equalsIgnoreCase(simIdentifier)) {
                            simSlot = "D1S1";
                        }
                    }
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    simIdentifierStr = telephonyManager.getSimSerialNumber();
                    if (simIdentifierStr.equalsIgnoreCase(simIdentifier)) {
                        simSlot = "D1S1";
                    }
                }
            }
        } catch (Exception exception) {
            simSlot = "";
        }
        return simSlot;
    }

    /**
     * Builds the telephony device id string for the ready slots. The three flag arguments are
     * overwritten from SimInfo when it can be read, so the values passed in count only when that
     * lookup throws. Two ready slots give getDeviceId(0) + "#" + getDeviceId(1), and a null id is
     * concatenated as the text "null".
     */
    public static String getDeviceIds(final Context context, boolean isDualImei, boolean isSim1Ready, boolean isSim2Ready) {
        String simIdentifierStr = "";
        try {
            try {
                SimInfo simInfo = SimInfo.getInstance(context);
                isSim1Ready = simInfo.isSim1Ready();
                isSim2Ready = simInfo.isSim2Ready();
                isDualImei = simInfo.hasImei2();
            } catch (Exception e) {

            }

            simIdentifierStr = "";
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (isDualImei && isSim1Ready && isSim2Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    simIdentifierStr = telephonyManager.getDeviceId(0) + "#" + telephonyManager.getDeviceId(1);
                } else {
                    simIdentifierStr = telephonyManager.getDeviceId();
                }
            } else if (isDualImei && isSim1Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    simIdentifierStr = telephonyManager.getDeviceId(0);
                } else {
                    simIdentifierStr = telephonyManager.getDeviceId();
                }

            } else if (isDualImei && isSim2Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        List<SubscriptionInfo> subscription = SubscriptionManager
                                .from(context).getActiveSubscriptionInfoList();
                        if (subscription.size() == 2) {
                            // getSimSlotIndex gives the subscription's physical slot number, so
                            // the id follows the SIM's slot rather than its position in the list.
                            simIdentifierStr = telephonyManager.getDeviceId(subscription.get(1).getSimSlotIndex());
                        } else if (subscription.size() == 1) {
                            simIdentifierStr = telephonyManager.getDeviceId(subscription.get(0).getSimSlotIndex());
                        } else {
                            simIdentifierStr = telephonyManager.getDeviceId(0);
                        }
                    } catch (Exception e) {
                        simIdentifierStr = telephonyManager.getDeviceId();
                    }

                } else {
                    simIdentifierStr = telephonyManager.getDeviceId();
                }

            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        List<SubscriptionInfo> subscription = SubscriptionManager
                                .from(context).getActiveSubscriptionInfoList();
                        if (subscription.size() == 2) {
                            simIdentifierStr = telephonyManager.getDeviceId(0) + "#" + telephonyManager.getDeviceId(1);
                        } else if (subscription.size() == 1) {
                            simIdentifierStr = telephonyManager.getDeviceId(0);
                        } else {
                            simIdentifierStr = telephonyManager.getDeviceId();
                        }
                    } catch (Exception e) {
                        simIdentifierStr = telephonyManager.getDeviceId();
                    }
                } else {
                    simIdentifierStr = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception exception) {
            simIdentifierStr = "";
        }
        return simIdentifierStr;
    }

    /**
     * Maps a device id back to "D1S1" or "D2S2" using the flags exactly as passed; SimInfo is not
     * consulted, and comparisons ignore case. Where deviceId is the receiver of equalsIgnoreCase,
     * a null deviceId throws and the result is ""; where it is the argument, null simply fails to
     * match.
     */
    public static String getSimSlotByDeviceId(Context context, boolean isDualImei, boolean isSim1Ready, boolean isSim2Ready, String deviceId) {
        String simIdentifierStr = "";
        String simSlot = "";
        try {
            simSlot = "";
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (isDualImei && isSim1Ready && isSim2Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (telephonyManager.getDeviceId(0).equalsIgnoreCase(deviceId)) {
                        simSlot = "D1S1";
                    } else if (telephonyManager.getDeviceId(1).equalsIgnoreCase(deviceId)) {
                        simSlot = "D2S2";
                    }
                } else {
                    simSlot = "D1S1";
                    simIdentifierStr = telephonyManager.getDeviceId();
                }
            } else if (isDualImei && isSim1Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (deviceId.equalsIgnoreCase(telephonyManager.getDeviceId(0))) {
                        simSlot = "D1S1";
                    }
                } else {
                    if (deviceId.equalsIgnoreCase(telephonyManager.getDeviceId())) {
                        simSlot = "D1S1";
                    }
                }

            } else if (isDualImei && isSim2Ready) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        List<SubscriptionInfo> subscription = SubscriptionManager
                                .from(context).getActiveSubscriptionInfoList();
                        // When neither slot matches, two subscriptions default to "D1S1" and one
                        // subscription defaults to "D2S2"; with none listed, only a match on the
                        // default id gives "D2S2".
                        if (subscription.size() == 2) {
                            if (telephonyManager.getDeviceId(1).equalsIgnoreCase(deviceId)) {
                                simSlot = "D2S2";
                            } else if (telephonyManager.getDeviceId(0).equalsIgnoreCase(deviceId)) {
                                simSlot = "D1S1";
                            } else {
                                simSlot = "D1S1";
                            }
                        } else if (subscription.size() == 1) {
                            if (telephonyManager.getDeviceId(1).equalsIgnoreCase(deviceId)) {
                                simSlot = "D2S2";
                            } else if (telephonyManager.getDeviceId(0).equalsIgnoreCase(deviceId)) {
                                simSlot = "D1S1";
                            } else {
                                simSlot = "D2S2";
                            }
                        } else {
                            if (deviceId.equalsIgnoreCase(telephonyManager.getDeviceId())) {
                                simSlot = "D2S2";
                            }
                        }
                    } catch (Exception e) {
                        simIdentifierStr = telephonyManager.getDeviceId();
                    }

                } else {
                    if (deviceId.equalsIgnoreCase(telephonyManager.getDeviceId())) {
                        simSlot = "D1S1";
                    }
                }

            } else {
                // Without usable flags, an id that matches neither slot still reports "D1S1".
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (telephonyManager.getDeviceId(0).equalsIgnoreCase(deviceId)) {
                        simSlot = "D1S1";
                    } else if (telephonyManager.getDeviceId(1).equalsIgnoreCase(deviceId)) {
                        simSlot = "D2S2";
                    } else {
                        simSlot = "D1S1";
                    }
                } else {
                    if (deviceId.equalsIgnoreCase(telephonyManager.getDeviceId())) {
                        simSlot = "D1S1";
                    }
                }
            }
        } catch (Exception exception) {
            simSlot = "";
        }
        return simSlot;
    }

    /**
     * Cuts the ICCID to the length stored under "simFlag" (19 when unset) and keeps the cut value
     * only if it is 19 to 20 digits or F characters. With the default, a 20-character ICCID loses
     * its last character and passes. An input shorter than 19 makes substring throw, and that, a
     * null input or a failed match all return getDeviceId's value.
     */
    public static String getValidIccId(final Context context, String iccId) {
        String validIccId = "";
        try {
            int ics_length = 19;

            SharedPreferences pref = context.getSharedPreferences(
                    "SIMSTATE", Context.MODE_PRIVATE);
            ics_length = pref.getInt("simFlag", 19);

            String iccIdStr = iccId.substring(0, ics_length);
            // matches() must cover the whole string, so the reluctant quantifier still accepts
            // exactly 19 or 20 characters; a simFlag outside 19 to 20 can never pass.
            Pattern p = Pattern.compile("[0-9Ff]{19,20}?");
            Matcher m = p.matcher(iccIdStr);
            if (m.matches()) {
                validIccId = iccIdStr;
            } else {
                validIccId = getDeviceId(context);
            }
        } catch (Exception exception) {
            validIccId = getDeviceId(context);
        }
        return validIccId;
    }

    /**
     * Returns iccId unchanged when it is 19 to 20 digits or F characters. Otherwise, or when iccId
     * is null and the matcher throws, it substitutes the getDeviceIds string if deviceIdFlag is
     * true, or the single getDeviceId value if false. Unlike getValidIccId it does not truncate,
     * so a 21-character ICCID is rejected.
     */
    public static String getSimIdentifier(final Context context, String iccId, boolean deviceIdFlag) {
        String simIdentifierStr = "";
        boolean isDualImei = false;
        boolean isSim1Ready = false;
        boolean isSim2Ready = false;

        // SimInfo is read only to feed getDeviceIds; if it throws, false flags are passed on, and
        // getDeviceIds rereads SimInfo itself.
        try {
            SimInfo simInfo = SimInfo.getInstance(context);
            isSim1Ready = simInfo.isSim1Ready();
            isSim2Ready = simInfo.isSim2Ready();
            isDualImei = simInfo.hasImei2();
        } catch (Exception e) {

        }

        try {
            Pattern p = Pattern.compile("[0-9Ff]{19,20}?");
            Matcher m = p.matcher(iccId);
            if (m.matches()) {
                simIdentifierStr = iccId;
            } else {
                if (deviceIdFlag) {
                    simIdentifierStr = getDeviceIds(context, isDualImei, isSim1Ready, isSim2Ready);
                } else {
                    simIdentifierStr = getDeviceId(context);
                }
            }
        } catch (Exception exception) {
            if (deviceIdFlag) {
                simIdentifierStr = getDeviceIds(context, isDualImei, isSim1Ready, isSim2Ready);
            } else {
                simIdentifierStr = getDeviceId(context);
            }
        }
        return simIdentifierStr;
    }

    /**
     * Uses the same pattern as getSimIdentifier but without substitution; null makes the matcher
     * throw and yields false. For example, 19 digits pass, 18 digits fail, and 19 digits followed
     * by "F" pass.
     */
    public static boolean isValidIccId(String iccId) {
        try {
            Pattern p = Pattern.compile("[0-9Ff]{19,20}?");
            Matcher m = p.matcher(iccId);
            if (m.matches()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception exception) {
            return false;
        }
    }

    public static String getIpAddress(final Context context) {
        String ipAddress = null;

            try {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wifiManager.getConnectionInfo();
                ipAddress = Formatter.formatIpAddress(wInfo.getIpAddress());
                if (ipAddress == null
                        || ipAddress.equalsIgnoreCase("0.0.0.0")) {
                    ipAddress = "172.16.50.65";
                }
            } catch (Exception exception) {
                ipAddress = null;
            }


        return ipAddress;
    }

    /**
     * Returns the value WifiInfo reports unchanged; only an exception gives the same fixed
     * fallback string that getBluetoothAddress uses.
     */
    public static String getMacAddress(final Context context) {
        String macAddress = null;

            try {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wifiManager.getConnectionInfo();
                macAddress = wInfo.getMacAddress();
            } catch (Exception exception) {
                macAddress = "127.1.0.0";
            }


        return macAddress;
    }

}
