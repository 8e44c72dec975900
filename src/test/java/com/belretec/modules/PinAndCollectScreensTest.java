package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.belretec.SdkTest;
import com.belretec.example.Host;
import com.belretec.modules.accounts.management.AccountManagementActivity;
import com.belretec.modules.balanceenquiry.BalanceEnquiryActivity;
import com.belretec.modules.changempin.ChangeMpinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PinAndCollectScreensTest extends SdkTest {

    @Test
    public void setPinScreenChecksTheCardThenSetsThePin() throws Exception {
        registeredPhone("919800000016", "android-scr-1");
        Host host = new Host(merchantIntent(AccountManagementActivity.class));
        host.click("setPinTextView#0");
        host.click("proceedButton");
        assertEquals("Please enter the last 6 digits of your debit card", ShadowToast.getTextOfLatestToast());
        host.click("debitCardHintTextView");
        host.type("debitCardEditText", "14141");
        host.click("proceedButton");
        assertEquals("The debit card number must have 6 digits", ShadowToast.getTextOfLatestToast());
        host.type("debitCardEditText", "141414");
        host.type("expiryDateM1EditText", "13");
        host.type("expiryDateY1EditText", "28");
        host.click("proceedButton");
        assertEquals("Please enter a valid expiry month", ShadowToast.getTextOfLatestToast());
        host.type("expiryDateM1EditText", "11");
        host.type("expiryDateY1EditText", "99");
        host.click("proceedButton");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Expiry year must be between"));
        host.type("expiryDateY1EditText", "28");
        host.click("proceedButton");
        host.type("OTP", "123456");
        host.type("MPIN", "565656");
        host.click("submit");
        assertTrue(host.describe(), host.describe().contains("Your UPI PIN has been set"));
    }

    @Test
    public void balanceAndChangePinScreensReturnTheirResults() throws Exception {
        registeredPhone("919800000017", "android-scr-2");
        Host change = new Host(merchantIntent(ChangeMpinActivity.class).putExtra("accId", "1020"));
        change.type("MPIN", "246246");
        change.type("NMPIN", "642642");
        change.click("submit");
        assertEquals("S", shadowOf(change.root()).getResultIntent().getStringExtra("status"));

        Host balance = new Host(merchantIntent(BalanceEnquiryActivity.class).putExtra("accId", "1020"));
        balance.type("MPIN", "642642");
        balance.click("submit");
        assertTrue(balance.describe(), balance.describe().contains("Account balance ₹ 600.00"));
        balance.click("positive");
        assertEquals("600.00", shadowOf(balance.root()).getResultIntent().getStringExtra("accBalance"));
    }

    /** The merchant's payee asks a payer for money through PayUsingOtherAppActivity and CollectRequestActivity. */
    private Bundle requestCollect(String payerVpa, String amount) throws Exception {
        phone("919800000006", "android-scr-shop");
        Host request = new Host(merchantIntent(com.belretec.modules.checkvpa.PayUsingOtherAppActivity.class)
                .putExtra("payeePayAddress", "shop@belretec").putExtra("amount", amount).putExtra("transactionDesc", "lunch")
                .putExtra("virtualAddress", "shop@belretec").putExtra("mobileNo", "9800000006"));
        request.type("vpaToValidateEditText", payerVpa);
        request.click("bottomButton");
        assertTrue(request.describe(), request.describe().contains("XXX"));
        request.click("bottomButton");
        assertTrue(request.finished());
        return shadowOf(request.root()).getResultIntent().getExtras();
    }

    @Test
    public void payerVpaIsValidatedBeforeTheCollectRequestIsSent() throws Exception {
        phone("919800000006", "android-scr-shop");
        Host request = new Host(merchantIntent(com.belretec.modules.checkvpa.PayUsingOtherAppActivity.class)
                .putExtra("payeePayAddress", "shop@belretec").putExtra("amount", "1.00").putExtra("virtualAddress", "shop@belretec"));
        request.click("bottomButton");
        assertEquals("Please enter a UPI ID", ShadowToast.getTextOfLatestToast());
        request.type("vpaToValidateEditText", "nobody@belretec");
        request.click("bottomButton");
        assertTrue(request.describe(), request.describe().contains("This UPI ID is not available"));

        Bundle sent = requestCollect("neha@belretec", "20.00");
        assertEquals("S", sent.getString("status"));
        assertEquals("shop@belretec", sent.getString("payeeVA"));
        assertEquals("neha@belretec", sent.getString("payerVA"));
    }

    @Test
    public void collectApprovalListsRequestsThenAcceptsWithThePinAndDeclines() throws Exception {
        registeredPhone("919800000018", "android-scr-3");
        Host empty = new Host(merchantIntent(com.belretec.modules.collect.approval.CollectApprovalActivity.class));
        assertTrue(empty.describe(), !empty.finished() && !empty.describe().contains("Accept"));

        requestCollect("tara@belretec", "20.00");
        requestCollect("tara@belretec", "7.00");
        phone("919800000018", "android-scr-3");
        Host approve = new Host(merchantIntent(com.belretec.modules.collect.approval.CollectApprovalActivity.class));
        approve.click("acceptTextView#0");
        approve.click("proceedButton");
        approve.type("MPIN", "135135");
        approve.click("submit");
        assertTrue(approve.describe(), approve.describe().contains("Collect request paid"));
        approve.click("positive");
        assertEquals("20.00", shadowOf(approve.root()).getResultIntent().getStringExtra("txnAmount"));

        Host decline = new Host(merchantIntent(com.belretec.modules.collect.approval.CollectApprovalActivity.class));
        assertTrue(decline.describe(), decline.describe().contains("₹ 7.00") && !decline.describe().contains("₹ 20.00"));
        decline.click("declineTextView#0");
        assertTrue(decline.describe(), decline.describe().contains("Collect request declined"));
        decline.click("positive");
        assertEquals("DC", shadowOf(decline.root()).getResultIntent().getStringExtra("status"));
    }

    @Test
    public void backDuringTheDeviceCheckCancelsCollectApproval() throws Exception {
        phone("919800000018", "android-scr-5");
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(request -> { }); // the device check stays pending
        Host host = new Host(merchantIntent(com.belretec.modules.collect.approval.CollectApprovalActivity.class));
        host.back();
        assertTrue(host.describe(), host.finished());
        assertEquals("MC07", shadowOf(host.root()).getResultIntent().getStringExtra("status"));
    }

    @Test
    public void deregisterAsksTheSecurityQuestion() throws Exception {
        registeredPhone("919800000019", "android-scr-4");
        Host host = new Host(merchantIntent(AccountManagementActivity.class));
        host.click("deregisterTextView");
        assertTrue(host.describe(), host.describe().contains("Your favourite food"));
        host.click("proceedButton");
        assertEquals("Please answer the security question", ShadowToast.getTextOfLatestToast());
        host.type("securityAnswerEditText", "idli");
        host.click("proceedButton");
        assertTrue(host.describe(), host.describe().contains("Wrong answer to the security question"));
        host.click("positive");
        host.type("securityAnswerEditText", "dhokla");
        host.click("proceedButton");
        assertTrue(host.describe(), host.describe().contains("You have been deregistered"));
        host.click("positive");
        assertEquals("S", shadowOf(host.root()).getResultIntent().getStringExtra("status"));
    }
}
