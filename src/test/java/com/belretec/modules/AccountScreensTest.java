package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.belretec.SdkTest;
import com.belretec.example.Host;
import com.belretec.modules.accounts.management.AccountManagementActivity;
import com.belretec.modules.initial.appselection.TransactionActivity;

import org.junit.Test;

public class AccountScreensTest extends SdkTest {

    private Intent payIntent(String type, String amount) {
        return merchantIntent(TransactionActivity.class).putExtra("paymentType", "P2P").putExtra("transactionType", type)
                .putExtra("payeePayAddress", "shop@belretec").putExtra("payeeName", "Corner Shop").putExtra("amount", amount)
                .putExtra("transactionDesc", "tea").putExtra("currency", "INR").putExtra("add9", "NA").putExtra("add10", "NA");
    }

    @Test
    public void payThroughAccountSelection() throws Exception {
        registeredPhone("919800000013", "android-acc-1");
        Host host = new Host(payIntent("PAY", "12.50"));
        // only the default account's row offers its balance and set-PIN actions
        android.view.ViewGroup rows = (android.view.ViewGroup) host.find("accountsRecyclerView", 0);
        assertEquals(android.view.View.VISIBLE, rows.getChildAt(0).findViewById(com.belretec.R.id.balanceTextView).getVisibility());
        assertEquals(android.view.View.GONE, rows.getChildAt(1).findViewById(com.belretec.R.id.balanceTextView).getVisibility());
        host.click("proceedButton");
        host.type("MPIN", "313131");
        host.click("submit");
        assertTrue(host.describe(), host.finished());
        Bundle result = shadowOf(host.root()).getResultIntent().getExtras();
        assertEquals("S", result.getString("status"));
        assertEquals("12.50", result.getString("txnAmount"));
    }

    @Test
    public void accountManagementSetsDefaultRemovesShowsBalanceAndAddsAnAccount() throws Exception {
        registeredPhone("919800000014", "android-acc-2");
        Host host = new Host(merchantIntent(AccountManagementActivity.class));
        assertTrue(host.describe(), host.describe().contains("HDFC Bank"));
        host.click("primaryIndicatorImageView#1");
        assertTrue(host.describe(), host.describe().contains("Default account changed"));
        host.click("positive");
        host.click("removeAccountImageView#1");
        host.click("positive");
        assertTrue(host.describe(), !host.describe().contains("HDFC Bank"));

        host.click("balanceTextView#0");
        host.type("MPIN", "515151");
        host.click("submit");
        assertTrue(host.describe(), host.describe().contains("Account balance ₹ 800.00"));
        host.click("positive");

        host.click("addAccountButton");
        host.click("itemLayout#4");
        assertTrue(host.describe(), host.describe().contains("XXXXXX6602"));
        host.click("proceedButton");
        host.settle(1500);
        assertTrue(host.describe(), host.top() instanceof AccountManagementActivity && host.describe().contains("ICICI Bank"));
    }

    @Test
    public void collectGoesFromTheDefaultAccountAndBackCancels() throws Exception {
        registeredPhone("919800000015", "android-acc-3");
        Host collect = new Host(payIntent("COLLECT", "3.00"));
        collect.type("MPIN", "717171");
        collect.click("submit");
        assertEquals("S", shadowOf(collect.root()).getResultIntent().getStringExtra("status"));

        Host back = new Host(payIntent("PAY", "1.00"));
        back.back();
        assertTrue(back.finished());
        assertEquals("MC07", shadowOf(back.root()).getResultIntent().getStringExtra("status"));
    }

    @Test
    public void anotherUpiAppIsOfferedAnEncodedPayLink() throws Exception {
        phone("919800000020", "android-acc-4");
        android.content.ComponentName upiApp = new android.content.ComponentName("in.example.upi", "in.example.upi.Pay");
        android.content.IntentFilter upi = new android.content.IntentFilter(Intent.ACTION_VIEW);
        upi.addCategory(Intent.CATEGORY_DEFAULT);
        upi.addDataScheme("upi");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(upiApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(upiApp, upi);

        Host host = new Host(payIntent("PAY", "20.00").putExtra("payeeName", "Corner Shop & Co"));
        host.click("otherAppButton");
        String link = host.started.get(host.started.size() - 1);
        assertTrue(link, link.startsWith("chooser: upi://pay?pa=shop%40belretec&pn=Corner%20Shop%20%26%20Co&mc=&tr="));
        assertTrue(link, link.endsWith("&tn=tea&am=20.00&mam=&cu=INR&url="
                + android.net.Uri.encode(com.belretec.common.AppConstants.DEFAULT_REF_URL) + "&"));

        // the UPI app answers with its fields in its own order and without txnRef
        shadowOf(host.top()).callOnActivityResult(110, android.app.Activity.RESULT_OK,
                new Intent().putExtra("response", "Status=SUCCESS&txnId=UPI9&responseCode=00&ApprovalRefNo=AP1"));
        host.settle(1000);
        Bundle result = shadowOf(host.root()).getResultIntent().getExtras();
        assertEquals("SUCCESS", result.getString("status"));
        assertEquals("UPI9", result.getString("orderNo"));
    }
}
