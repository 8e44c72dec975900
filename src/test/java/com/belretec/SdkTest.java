package com.belretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belretec.bank.BankStandIn;
import com.belretec.example.Phone;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.belretec.example.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The bank stand-in and a phone for each test; helpers to start an SDK activity and wait for its result. */
@RunWith(HostRunner.class)
public abstract class SdkTest {
    protected static final String MID = "MID001";
    protected static final String KEY = "0123456789abcdef";
    protected Application app;
    protected BankStandIn bank;
    protected Phone phone;

    @Before
    public void startBank() throws Exception {
        bank = BankStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // each test has a new application: the CL service bound to the last one goes with it
        com.belretec.api.utils.CLServicesHolder.clServices = null;
        com.belretec.common.data.preferences.SharedPreferenceHelper.instance = null;
    }

    protected Phone phone(String mobile, String androidId) {
        phone = new Phone(app, bank, mobile, "35" + androidId.hashCode(), "8991000000000000" + Math.abs(androidId.hashCode() % 1000), "Carrier One", androidId);
        return phone;
    }

    /** A phone whose SIM is bound to its mobile number by the binding SMS the SDK sends (CheckDevice gives the gateway). */
    protected Phone boundPhone(String mobile, String androidId) throws Exception {
        phone(mobile, androidId);
        Bundle device = runForResult(merchantIntent(com.belretec.api.CheckDevice.class));
        com.belretec.common.CommonUtils.sendSms(device.getString("smsGateWayNo"), device.getString("smsContent"),
                device.getString("smsEncKey"), app, null, null);
        assertTrue(phone.deliverSms());
        return phone;
    }

    /** A bound phone that is its registered user's device. */
    protected Phone registeredPhone(String mobile, String androidId) throws Exception {
        boundPhone(mobile, androidId);
        bank.adoptDevice(androidId);
        return phone;
    }

    protected Intent merchantIntent(Class<? extends Activity> cls) {
        return new Intent(app, cls).putExtra("merchantId", MID).putExtra("enckey", KEY)
                .putExtra("mid", MID).putExtra("merchantKey", KEY)
                .putExtra("merchantTxnId", "TXN" + System.nanoTime()).putExtra("merchantTxnID", "TXN" + System.nanoTime());
    }

    /** Starts the activity and waits until it finishes; returns its result extras (RESULT_OK expected). */
    protected Bundle runForResult(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        Activity activity = controller.get();
        assertTrue("activity did not finish", Phone.waitFor(activity::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** An HTTPS server on localhost whose certificate is not the pinned one. */
    protected static String otherCertificateServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = SdkTest.class.getResourceAsStream("/other.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return "https://localhost:" + server.getAddress().getPort();
    }
}
