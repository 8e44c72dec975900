package com.belretec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belretec.SdkTest;
import com.belretec.common.data.device.PayRequestBuilder;
import com.belretec.common.data.models.PayDTO;
import com.belretec.example.Host;
import com.belretec.modules.TransactionStatus;

import org.junit.Test;

public class PinApiTest extends SdkTest {

    private Intent job(Class<? extends Activity> cls, String... extras) {
        Intent intent = merchantIntent(cls).putExtra("add9", "NA").putExtra("add10", "NA").putExtra("mobileNo", phone.mobile.substring(2));
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** Starts the job, types each credential on the PIN screen (tag=value), submits, and returns the result. */
    private Bundle withPin(Intent intent, String... credentials) throws Exception {
        Host host = new Host(intent);
        for (String credential : credentials) host.type(credential.split("=")[0], credential.split("=")[1]);
        host.click("submit");
        host.settle(1000);
        assertTrue(host.describe(), host.finished());
        return shadowOf(host.root()).getResultIntent().getExtras();
    }

    @Test
    public void setChangeAndUseTheUpiPinForABalance() throws Exception {
        boundPhone("919800000007", "android-pin-1");
        Bundle set = withPin(job(SetMpin.class, "accountId", "1008", "lastSixDigitNo", "121212", "expDate", "0930", "PCI", "Y"),
                "OTP=123456", "MPIN=135790");
        assertEquals("S", set.getString("status"));
        Bundle changed = withPin(job(ChangeMpin.class, "accId", "1008"), "MPIN=135790", "NMPIN=975310");
        assertEquals("S", changed.getString("status"));
        Bundle balance = withPin(job(BalanceEnquiry.class, "accId", "1008"), "MPIN=975310");
        assertEquals("S", balance.getString("status"));
        assertEquals("2000.00", balance.getString("accBalance"));
    }

    @Test
    public void wrongCardDetailsAndWrongPinAreRefused() throws Exception {
        boundPhone("919800000007", "android-pin-2");
        Bundle card = runForResult(job(SetMpin.class, "accountId", "1008", "lastSixDigitNo", "000000", "expDate", "0930", "PCI", "Y"));
        assertEquals("F", card.getString("status"));
        Bundle balance = withPin(job(BalanceEnquiry.class, "accId", "1008"), "MPIN=000000");
        assertEquals("F", balance.getString("status"));
    }

    @Test
    public void payThenQueryItsStatusAndRaiseADispute() throws Exception {
        boundPhone("919800000008", "android-pin-3");
        Bundle paid = withPin(job(PayActivity.class, "accId", "1009", "payeePayAddress", "shop@belretec", "payeeName", "Corner Shop",
                "amount", "100.00", "txnNote", "tea", "merchantTxnId", "ORDER-9", "payerPaymentAddress", "arun@belretec"), "MPIN=111222");
        assertEquals("S", paid.getString("status"));
        assertEquals("100.00", paid.getString("txnAmount"));

        Bundle status = runForResult(job(TransactionStatus.class, "merchantTxnID", "ORDER-9"));
        assertEquals("S", status.getString("status"));
        assertEquals("100.00", status.getString("amount"));

        Bundle dispute = runForResult(job(RaiseDispute.class, "yblTxnID", paid.getString("pgMeTrnRefNo"), "disputeType", "NOT_RECEIVED", "disputeRemark", "no tea"));
        assertEquals("S", dispute.getString("status"));
        assertTrue(dispute.getString("ticketNo").startsWith("TKT"));
        Bundle balance = withPin(job(BalanceEnquiry.class, "accId", "1009"), "MPIN=111222");
        assertEquals("900.00", balance.getString("accBalance"));
    }

    @Test
    public void approveACollectRequestWithThePinAndDeclineAnother() throws Exception {
        boundPhone("919800000010", "android-pin-4");
        String first = collect("70.00"), second = collect("5.00");
        Bundle approved = withPin(job(CollectApprove.class, "payerVA", "kavya@belretec", "accId", "1010", "npciTrnRefNo", first, "reqType", "A"), "MPIN=808080");
        assertEquals("S", approved.getString("status"));
        Bundle declined = runForResult(job(CollectApprove.class, "payerVA", "kavya@belretec", "accId", "1010", "npciTrnRefNo", second, "reqType", "R"));
        assertEquals("DC", declined.getString("status"));
    }

    @Test
    public void cancelOnThePinScreenGivesMc07() throws Exception {
        boundPhone("919800000008", "android-pin-5");
        Host host = new Host(job(PayActivity.class, "accId", "1009", "payeePayAddress", "shop@belretec", "payeeName", "Corner Shop", "amount", "1.00"));
        host.click("cancel");
        assertTrue(host.finished());
        assertEquals("MC07", shadowOf(host.root()).getResultIntent().getStringExtra("status"));
    }

    @Test
    public void aTokenServiceThatRefusesEndsThePinJobWithMc05() throws Exception {
        boundPhone("919800000007", "android-pin-6");
        com.sun.net.httpserver.HttpServer refusing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"result\":\"FAILURE\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        String listKeys = com.belretec.api.utils.DeviceInfoHelper.listKeysUrl;
        com.belretec.api.utils.DeviceInfoHelper.listKeysUrl = "http://localhost:" + refusing.getAddress().getPort() + "/";
        try {
            assertEquals("MC05", runForResult(job(BalanceEnquiry.class, "accId", "1008")).getString("status"));
        } finally {
            com.belretec.api.utils.DeviceInfoHelper.listKeysUrl = listKeys;
            refusing.stop(0);
        }
    }

    private String collect(String amount) throws Exception {
        PayDTO collect = new PayDTO();
        collect.setMid(MID);
        collect.setMerchantKey(KEY);
        collect.setTrnRefNo("C" + System.nanoTime());
        collect.setPayerVA("kavya@belretec");
        collect.setPayeeVA("shop@belretec");
        collect.setAmount(amount);
        collect.setAdd10("NA");
        return new com.belretec.api.utils.HexAesCipher().decrypt(PayRequestBuilder.collectTransaction(collect, app), KEY).split("\\|")[1];
    }
}
