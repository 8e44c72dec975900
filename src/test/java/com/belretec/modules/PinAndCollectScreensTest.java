package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.belretec.SdkTest;
import com.belretec.example.Host;
import com.belretec.modules.accounts.management.AccountManagementActivity;
import com.belretec.modules.balanceenquiry.BalanceEnquiryActivity;
import com.belretec.modules.changempin.ChangeMpinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PinAndCollectScreensTest extends SdkTest {

    private void registered(String mobile, String androidId) throws Exception {
        registeredPhone(mobile, androidId);
    }

    @Test
    public void setPinScreenChecksTheCardThenSetsThePin() throws Exception {
        registered("919800000016", "android-scr-1");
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
        registered("919800000017", "android-scr-2");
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
}
