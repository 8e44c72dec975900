package com.belretec.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.belretec.common.data.device.SimInfo;
import com.belretec.common.data.models.SimData;
import com.belretec.common.data.preferences.SharedPreferenceHelper;

import java.util.List;
import java.util.UUID;

public class DeviceInfo {

    private static DeviceInfo instance;
    SimInfo simStore;
    TelephonyManager telephonyManager;
    SharedPreferenceHelper preferenceHelper;
    int prefixLength;

    ConnectivityManager connectivityManager;
    WifiManager wifiManager;

    WindowManager windowManager;
    String androidId;
    String bluetoothAddress;
    static String packageName;

    SubscriptionManager subscriptionManager;

    public DeviceInfo(Context c) {
        simStore = SimInfo.getInstance(c);
        telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        preferenceHelper = SharedPreferenceHelper.getInstance();
        packageName = c.getPackageName();
        wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        bluetoothAddress = Settings.Secure.getString(c.getContentResolver(), "bluetooth_address");
        androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            initSubscriptions(c);
        }
    }

    public static void init(Context c) {
        instance = new DeviceInfo(c);
        DeviceInfo.packageName = c.getPackageName();
    }

    public static DeviceInfo getInstance() {
        return instance;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void initSubscriptions(Context context) {
        subscriptionManager = SubscriptionManager.from(context);
    }

    public boolean hasSimSerial() {
        String serial = telephonyManager.getSimSerialNumber();
        return serial != null;
    }

    public boolean isDualSimSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public boolean isSimStoreReady() {
        return simStore != null && simStore.hasImei2();
    }

    public boolean isSlotOneEnabled() {
        return simStore != null && simStore.isSim1Ready();
    }

    public boolean isSlotTwoEnabled() {
        return simStore != null && simStore.isSim2Ready();
    }

    public SimData getSimData() {
        SimData simData = new SimData();
        if (isDualSimSupported() == false) {
            simData.carrierName = telephonyManager.getNetworkOperatorName();
            simData.simSerialNumber = telephonyManager.getSimSerialNumber();
            simData.slotNo = 0;
            simData.simStatePair = "D1S1";
            return simData;
        } else {
            return readSimData(0);
        }
    }

    public SimData getSecondSimData() {
        return readSimData(1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private SimData readSimData(int slotNo) {
        SimData simData = new SimData();
        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        try {
            if (subscriptionInfoList.size() == 1 && !isSlotOneEnabled()) {
                simData.slotNo = 1;
                simData.subscriptionNumber = subscriptionInfoList.get(0).getSubscriptionId();
                simData.simSerialNumber = subscriptionInfoList.get(0).getIccId();
                simData.simStatePair = "D2S2";
                String carrier = ((String) subscriptionInfoList.get(0).getCarrierName()).split(" ")[0];
                simData.carrierName = carrier;
                return simData;
            } else {
                simData.slotNo = slotNo;
                simData.subscriptionNumber = subscriptionInfoList.get(slotNo).getSubscriptionId();
                simData.simSerialNumber = subscriptionInfoList.get(slotNo).getIccId();
                String carrier = ((String) subscriptionInfoList.get(slotNo).getCarrierName()).split(" ")[0];
                simData.carrierName = carrier;
                if (slotNo == 0) {
                    simData.simStatePair = "D1S1";
                } else {
                    simData.simStatePair = "D2S2";
                }
                return simData;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public String extractPrefix(String s) {
        String result = "";
        try {
            prefixLength = preferenceHelper.getSimSerialLength();
            result = s.substring(0, prefixLength);
        } catch (Exception e) {

        }
        return result;
    }

    public String getMacAddress() {
        try {
            return (wifiManager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public String generateUuid() {
        UUID uuid = UUID.randomUUID();
        String myRandom = uuid.toString();
        String tranId = ("YES" + myRandom.replace("-", "").toUpperCase()).substring(0, 30);
        return tranId;
    }

    public String resolveSimSlot(String sno) {

        try {
            String prefix = "";
            String simSlot = "";
            if (isSimStoreReady() && isSlotOneEnabled() && isSlotTwoEnabled()) {
                if (isDualSimSupported()) {
                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    try {
                        prefix = extractPrefix(subscriptionInfoList.get(0).getIccId());
                        if (prefix.equalsIgnoreCase(sno)) {
                            simSlot = "D1S1";
                        } else {
                            prefix = extractPrefix(subscriptionInfoList.get(1).getIccId());
                            if (prefix.equalsIgnoreCase(sno)) {
                                simSlot = "D2S2";
                            }
                        }
                    } catch (Exception e) {
                        prefix = extractPrefix(telephonyManager.getSimSerialNumber());
                        if (prefix.equalsIgnoreCase(sno)) {
                            simSlot = "D1S1";
                        }
                    }
                } else {
                    prefix = extractPrefix(telephonyManager.getSimSerialNumber());
                    if (prefix.equalsIgnoreCase(sno)) {
                        simSlot = "D1S1";
                    }
                }
            } else if (isSimStoreReady() && isSlotOneEnabled()) {

                if (isDualSimSupported()) {
                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    try {
                        prefix = extractPrefix(subscriptionInfoList.get(0).getIccId());
                        if (prefix.equalsIgnoreCase(sno)) {
                            simSlot = "D1S1";
                        }
                    } catch (Exception e) {
                        prefix = extractPrefix(telephonyManager.getSimSerialNumber());
                        if (prefix.equalsIgnoreCase(sno)) {
                            simSlot = "D1S1";
                        }
                    }
                } else {
                    prefix = extractPrefix(telephonyManager.getSimSerialNumber());
                    if (prefix.equalsIgnoreCase(sno)) {
                        simSlot = "D1S1";
                    }
                }

            } else if (isSimStoreReady() && isSlotTwoEnabled()) {

                if (isDualSimSupported()) {
                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    try {
                        prefix = extractPrefix(subscriptionInfoList.get(0).getIccId());
                        if (prefix.equalsIgnoreCase(sno)) {
                            simSlot = "D2S2";
                        }
                    } catch (Exception e) {
                        prefix = extractPrefix(telephonyManager.getSimSerialNumber());
                        if (prefix.equalsIgnoreCase(sno)) {
                            simSlot = "D1S1";
                        }
                    }
                } else {
                    prefix = extractPrefix(telephonyManager.getSimSerialNumber());
                    if (prefix.equalsIgnoreCase(sno)) {
                        simSlot = "D2S2";
                    }
                }
            } else {
                prefix = extractPrefix(telephonyManager.getSimSerialNumber());
                if (prefix.equalsIgnoreCase(sno)) {
                    simSlot = "D1S1";
                }
            }
            return simSlot;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return "";
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getAndroidId() {
        return androidId;
    }
}
