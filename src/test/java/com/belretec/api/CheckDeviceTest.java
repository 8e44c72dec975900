package com.belretec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.belretec.SdkTest;
import com.belretec.api.utils.DeviceInfoHelper;
import com.belretec.common.CommonUtils;

import org.junit.Test;

public class CheckDeviceTest extends SdkTest {

    private Bundle checkDevice() throws Exception {
        Intent intent = merchantIntent(CheckDevice.class);
        return runForResult(intent);
    }

    @Test
    public void unknownDeviceIsUnregisteredThenRegisteredAfterItsBindingSms() throws Exception {
        phone("919800000003", "android-cd-1");
        Bundle first = checkDevice();
        assertEquals("DN", first.getString("deviceStatus"));
        assertEquals("SN", first.getString("smsStatus"));

        CommonUtils.sendSms(first.getString("smsGateWayNo"), first.getString("smsContent"), first.getString("smsEncKey"), app, null, null);
        assertTrue(phone.deliverSms());

        Bundle second = checkDevice();
        assertEquals("DR", second.getString("deviceStatus"));
        assertEquals("SNM", second.getString("simStatus"));
        assertEquals("9800000003", second.getString("mobileNo"));
        assertEquals("ravi@belretec", second.getString("virtualAddress"));
    }

    @Test
    public void serverWithAnotherCertificateGivesMc12() throws Exception {
        phone("919800000009", "android-cd-2");
        String pinned = DeviceInfoHelper.deviceStatusUrl;
        DeviceInfoHelper.deviceStatusUrl = otherCertificateServer() + "/upi/deviceStatusMEService";
        try {
            assertEquals("MC12", checkDevice().getString("status"));
        } finally {
            DeviceInfoHelper.deviceStatusUrl = pinned;
        }
    }

    @Test
    public void withoutANetworkTheAlertClosesWithMc11() throws Exception {
        phone("919800000009", "android-cd-3");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        com.belretec.example.Host host = new com.belretec.example.Host(merchantIntent(CheckDevice.class));
        assertTrue(host.describe(), host.describe().contains("Please check your network connection"));
        host.click("negative");
        assertEquals("MC11", shadowOf(host.root()).getResultIntent().getStringExtra("status"));
    }
}
