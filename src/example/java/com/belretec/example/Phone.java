package com.belretec.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.belretec.bank.BankStandIn;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the example and the tests: one phone with one SIM, its permissions granted, and the
 * network that carries its SMS to the bank stand-in (in this JVM, or the one running on its own if bank is null) and reports each one sent and delivered.
 */
public class Phone {
    public final String mobile;
    private final Application app;
    private final BankStandIn bank;

    public Phone(Application app, BankStandIn bank, String mobile, String imei, String iccId, String carrier, String androidId) {
        this.app = app;
        this.bank = bank;
        this.mobile = mobile;
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(imei);
        shadowOf(tm).setDeviceId(0, imei);
        shadowOf(tm).setSimSerialNumber(iccId);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setIccId(iccId).setSimSlotIndex(0).setCarrierName(carrier).setDisplayName(carrier).buildSubscriptionInfo());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** Carries the last SMS the app sent to the bank and reports it sent and delivered; false if none was sent. */
    public boolean deliverSms() throws Exception {
        ShadowSmsManager.TextSmsParams sms = lastSms();
        if (sms == null) return false;
        if (bank != null) {
            bank.deliverSms(mobile, sms.getDestinationAddress(), sms.getText());
        } else { // the stand-in runs on its own (README): its SMS gateway is a path of its server
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("upi.server") + "/sms").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(new JSONObject().put("from", mobile).put("to", sms.getDestinationAddress())
                    .put("text", sms.getText()).toString().getBytes(StandardCharsets.UTF_8));
            c.getResponseCode();
        }
        if (sms.getSentIntent() != null) sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        if (sms.getDeliveryIntent() != null) sms.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        clearSms();
        idle();
        return true;
    }

    /** The network reports the last SMS sent but not delivered. */
    public boolean failSms() throws Exception {
        ShadowSmsManager.TextSmsParams sms = lastSms();
        if (sms == null) return false;
        if (sms.getSentIntent() != null) sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        if (sms.getDeliveryIntent() != null) sms.getDeliveryIntent().send(app, Activity.RESULT_CANCELED, null);
        clearSms();
        idle();
        return true;
    }

    /** Takes the SIM out. */
    public void removeSim() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber(null);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfos();
    }

    private ShadowSmsManager.TextSmsParams lastSms() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms == null) sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        return sms;
    }

    private void clearSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).clearLastSentTextMessageParams();
    }

    /** Runs what is due on the main thread, the clock moving on 100 ms (delayed work comes due as it would). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (background requests finish in their own threads). */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        idle();
        return condition.getAsBoolean();
    }
}
