package com.belretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belretec.modules.IntentHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerActivityTest {

    private Activity open(String link) {
        Intent intent = new Intent().putExtra("intentData", link).putExtra("mid", "MID1").putExtra("merchantKey", "0123456789abcdef");
        return Robolectric.buildActivity(IntentHandlerActivity.class, intent).setup().get();
    }

    @Test
    public void invalidPayeeNameIsRefusedWithTheFailureResponse() {
        Activity activity = open("upi://pay?pa=shop@bank&pn=Shop-One&am=10&tr=T1&tn=note&cu=INR&mc=0000");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("txnId=T1&responseCode=MC07&ApprovalRefNo=&Status=FAILURE&txnRef=",
                shadowOf(activity).getResultIntent().getStringExtra("response"));
    }
}
