package org.npci.upi.security.services;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the NPCI common library (not served here), with the members the SDK calls. It is not NPCI:
 * getCredential opens {@link CredentialActivity}, a plain screen that asks for each credential the
 * controls list and hands the typed values back, Base64-encoded, in the credBlocks shape the SDK reads.
 */
public class CLServices {
    static CLRemoteResultReceiver pendingReceiver;
    private final Context context;
    private String registeredAppId;

    private CLServices(Context context) {
        this.context = context;
    }

    public static void initService(Context context, ServiceConnectionStatusNotifier notifier) {
        notifier.serviceConnected(new CLServices(context.getApplicationContext()));
    }

    public String getChallenge(String type, String deviceId) {
        return UUID.randomUUID().toString().replace("-", "") + deviceId.hashCode();
    }

    public boolean registerApp(String appId, String mobileNumber, String deviceId, String appToken) {
        boolean ok = appId != null && !appId.isEmpty() && deviceId != null && !deviceId.isEmpty()
                && appToken != null && !appToken.isEmpty();
        if (ok) registeredAppId = appId;
        return ok;
    }

    public void getCredential(String keyCode, String keyXmlPayload, String controls, String configuration,
                              String salt, String payInfo, String trust, String languagePref,
                              CLRemoteResultReceiver receiver) {
        pendingReceiver = receiver;
        Intent intent = new Intent(context, CredentialActivity.class);
        intent.putExtra("keyCode", keyCode);
        intent.putExtra("controls", controls);
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("appId", registeredAppId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
