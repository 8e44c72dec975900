package com.belretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belretec.example.Host;
import com.belretec.modules.IntentHandlerActivity;

import org.junit.Test;

public class IntentHandlerActivityTest extends SdkTest {

    private Host open(String link) throws Exception {
        return new Host(new Intent(app, IntentHandlerActivity.class).putExtra("intentData", link).putExtra("mid", MID).putExtra("merchantKey", KEY));
    }

    private String response(Host host) {
        assertTrue(host.describe(), host.finished());
        assertEquals(Activity.RESULT_OK, shadowOf(host.root()).getResultCode());
        return shadowOf(host.root()).getResultIntent().getStringExtra("response");
    }

    @Test
    public void aLinkIsConfirmedAndPaid() throws Exception {
        registeredPhone("919800000020", "android-link-1");
        Host host = open("upi://pay?pa=shop@belretec&pn=Corner%20Shop&am=15.00&tr=LINK1&tn=tea&cu=INR&mc=5411");
        assertTrue(host.describe(), host.describe().contains("[Corner Shop] [LINK1] [tea]"));
        host.click("okTextView");
        host.click("proceedButton");
        host.type("MPIN", "717273");
        host.click("submit");
        String response = response(host);
        assertTrue(response, response.startsWith("txnId=LINK1&responseCode=00&ApprovalRefNo=") && response.contains("&Status=S&"));
    }

    @Test
    public void anAmountBelowTheMinimumAndACancelGiveTheFailureResponse() throws Exception {
        Host low = open("upi://pay?pa=shop@belretec&pn=Corner%20Shop&am=50&mam=100&tr=T2&tn=tea&cu=INR&mc=5411");
        low.click("positive");
        assertEquals("txnId=T2&responseCode=MC07&ApprovalRefNo=&Status=FAILURE&txnRef=", response(low));

        Host cancelled = open("upi://pay?pa=shop@belretec&pn=Corner%20Shop&am=50&tr=T3&tn=tea&cu=INR&mc=5411");
        cancelled.click("cancelTextView");
        assertEquals("txnId=T3&responseCode=MC07&ApprovalRefNo=&Status=FAILURE&txnRef=", response(cancelled));
    }

    @Test
    public void invalidPayeeNameIsRefusedWithTheFailureResponse() throws Exception {
        Host host = open("upi://pay?pa=shop@bank&pn=Shop-One&am=10&tr=T1&tn=note&cu=INR&mc=0000");
        host.click("positive");
        assertEquals("txnId=T1&responseCode=MC07&ApprovalRefNo=&Status=FAILURE&txnRef=", response(host));
    }
}
