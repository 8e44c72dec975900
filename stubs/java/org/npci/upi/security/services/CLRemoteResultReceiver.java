package org.npci.upi.security.services;

import android.os.Bundle;
import android.os.ResultReceiver;

/** Stand-in for the NPCI common library (not served here): carries the credential result back to the caller. */
public class CLRemoteResultReceiver {
    private final ResultReceiver receiver;

    public CLRemoteResultReceiver(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    void send(int resultCode, Bundle data) {
        receiver.send(resultCode, data);
    }
}
