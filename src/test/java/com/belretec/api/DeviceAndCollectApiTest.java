package com.belretec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belretec.SdkTest;
import com.belretec.common.CommonUtils;
import com.belretec.common.data.device.PayRequestBuilder;
import com.belretec.common.data.models.PayDTO;
import com.belretec.example.Phone;
import com.belretec.modules.RaiseDisputeActivity;
import com.belretec.modules.TransactionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class DeviceAndCollectApiTest extends SdkTest {

    private Bundle run(Class<? extends Activity> job, String... extras) throws Exception {
        Intent intent = merchantIntent(job).putExtra("add9", "NA").putExtra("add10", "NA");
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return runForResult(intent);
    }

    @Test
    public void updateDeviceRebindsTheUserAfterASimChangeWithTheRightAnswer() throws Exception {
        boundPhone("919800000004", "android-upd");
        assertEquals("SNM", run(CheckDevice.class).getString("simStatus"));
        phone = new Phone(app, bank, "919800000004", "35111", "8991000000000000999", "Carrier Two", "android-upd");
        Bundle changed = run(CheckDevice.class);
        assertEquals("DR", changed.getString("deviceStatus"));
        assertEquals("SNN", changed.getString("simStatus"));
        CommonUtils.sendSms(changed.getString("smsGateWayNo"), changed.getString("smsContent"), changed.getString("smsEncKey"), app, null, null);
        assertTrue(phone.deliverSms());

        String[] update = {"mobileNo", "9800000004", "updateType", "S", "secretQuestionId", "1"};
        assertEquals("F", run(UpdateDevice.class, concat(update, "secretAns", "wrong")).getString("status"));
        assertEquals("S", run(UpdateDevice.class, concat(update, "secretAns", "st marys")).getString("status"));
        assertEquals("SNM", run(CheckDevice.class).getString("simStatus"));
    }

    @Test
    public void deregisterNeedsTheRightAnswerAndLeavesTheDeviceUnregistered() throws Exception {
        boundPhone("919800000005", "android-dereg");
        assertEquals("DR", run(CheckDevice.class).getString("deviceStatus"));
        assertEquals("F", run(DeregisterProfile.class, "secretQuestionId", "3", "secretAns", "delhi").getString("status"));
        assertEquals("S", run(DeregisterProfile.class, "secretQuestionId", "3", "secretAns", "pune").getString("status"));
        Bundle after = run(CheckDevice.class);
        assertEquals("DN", after.getString("deviceStatus"));
        assertEquals("SN", after.getString("smsStatus"));
    }

    @Test
    public void aCollectRequestIsListedInThePayersInbox() throws Exception {
        phone("919800000006", "android-collect");
        PayDTO collect = new PayDTO();
        collect.setMid(MID);
        collect.setMerchantKey(KEY);
        collect.setTrnRefNo("COL1");
        collect.setPayerVA("meena@belretec");
        collect.setPayeeVA("shop@belretec");
        collect.setAmount("45.00");
        collect.setTxnNote("groceries");
        collect.setAdd10("NA");
        String reply = new com.belretec.api.utils.HexAesCipher().decrypt(PayRequestBuilder.collectTransaction(collect, app), KEY);
        assertTrue(reply, reply.startsWith("COL1|"));

        Bundle inbox = run(CollectInbox.class, "payerVA", "meena@belretec");
        assertEquals("S", inbox.getString("status"));
        assertTrue(inbox.getString("collReqList").contains("\"payeeName\":\"Corner Shop\""));
        assertTrue(inbox.getString("collReqList").contains("groceries"));
    }

    @Test
    public void statusAndDisputesOfAnUnknownTransactionFail() throws Exception {
        phone("919800000006", "android-disp");
        assertEquals("S", run(GetDisputeList.class, "virtualAddress", "shop@belretec").getString("status"));
        assertEquals("F", run(RaiseDispute.class, "yblTxnID", "NOPE", "disputeType", "NOT_RECEIVED", "disputeRemark", "x").getString("status"));
        assertEquals("F", run(TransactionStatus.class, "yblTxnId", "NOPE").getString("status"));
        assertEquals("F", run(RaiseDisputeActivity.class, "trnRefNo", "NOPE", "diputeType", "X", "disputeRemark", "x").getString("status"));
    }

    /** As on a device, the result that counts is the one set when the activity first finishes. */
    @Implements(Activity.class)
    public static class ResultAtFinish extends ShadowActivity {
        Intent result;
        boolean finished;

        @Implementation
        protected void finish() {
            if (!finished) result = getResultIntent();
            finished = true;
            super.finish();
        }
    }

    @Test
    @Config(shadows = ResultAtFinish.class)
    public void backWhileARequestIsPendingReturnsCancelledByUser() throws Exception {
        phone("919800000006", "android-back");
        ShadowPausedAsyncTask.overrideExecutor(request -> { }); // every request stays pending
        for (Class<? extends Activity> job : java.util.Arrays.asList(CheckDevice.class, CheckVirtualAddress.class,
                BankList.class, CollectInbox.class, DeregisterProfile.class, GetDisputeList.class, RaiseDispute.class,
                RegistrationAccountList.class, SecretDetails.class, SubmitAccount.class, RemoveAccount.class,
                SecurityQuestion.class, SubmitRegisterAccount.class, UpdateDevice.class, TransactionStatus.class)) {
            Activity activity = Robolectric.buildActivity(job, merchantIntent(job)).setup().get();
            activity.onBackPressed();
            ResultAtFinish shadow = Shadow.extract(activity);
            assertTrue(job.getSimpleName(), shadow.finished && shadow.result != null);
            assertEquals(job.getSimpleName(), "MC07", shadow.result.getStringExtra("status"));
        }
    }

    private static String[] concat(String[] a, String... b) {
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
