package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belretec.SdkTest;
import com.belretec.api.CheckDevice;
import com.belretec.example.Host;
import com.belretec.example.Phone;
import com.belretec.modules.register.RegistrationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrationFlowTest extends SdkTest {

    private Host register() throws Exception {
        Intent intent = merchantIntent(RegistrationActivity.class).putExtra("add9", "NA").putExtra("add10", "NA");
        return new Host(intent);
    }

    /** From the SIM choice to the SMS delivered and the number confirmed: RegisterVPAActivity is on top. */
    private Host bindAndConfirm() throws Exception {
        Host host = register();
        assertTrue(host.describe(), host.top() instanceof com.belretec.modules.initial.verify.VerifyActivity);
        host.click("primarySimLinearLayout");
        host.click("submitImageView");
        assertTrue(phone.deliverSms());
        host.settle(3000);
        host.click("positive");
        return host;
    }

    @Test
    public void registrationFromSimChoiceToVpaCreated() throws Exception {
        phone("919800000011", "android-flow-1");
        Host host = bindAndConfirm();
        host.type("vpaEditText", "nila");
        host.click("itemLayout#1");
        host.type("securityAnswerEditText", "blue");
        host.click("proceedButton");
        assertTrue(host.describe(), host.describe().contains("nila@belretec"));
        host.click("noButton");
        assertTrue(host.finished());
        Bundle result = shadowOf(host.root()).getResultIntent().getExtras();
        assertEquals("S", result.getString("status"));
        assertEquals("nila@belretec", result.getString("virtualAddress"));
        assertEquals("1011!XXXXXX8888!SBIN!State Bank of India", result.getString("add1"));
    }

    @Test
    public void aTakenVpaAndAMissingAnswerKeepTheUserOnTheScreen() throws Exception {
        phone("919800000001", "android-flow-2");
        Host host = bindAndConfirm();
        host.type("vpaEditText", "ravi");
        host.click("itemLayout#1");
        assertTrue(host.top() instanceof com.belretec.modules.accounts.addvpa.RegisterVPAActivity);
        host.type("vpaEditText", "mani");
        host.click("itemLayout#1");
        host.click("proceedButton");
        assertEquals("Please Answer Security Question", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof com.belretec.modules.accounts.accountlist.SubmitRegistrationActivity);
    }

    @Test
    public void simChangedOnARegisteredUserIsUpdatedWithTheSecurityAnswer() throws Exception {
        boundPhone("919800000012", "android-flow-3");
        assertEquals("SNM", runForResult(merchantIntent(CheckDevice.class)).getString("simStatus"));
        phone = new Phone(app, bank, "919800000012", "35777", "8991000000000000777", "Carrier Two", "android-flow-3");
        Host host = register();
        host.click("acceptTextView");
        assertTrue(phone.deliverSms());
        host.settle(3000);
        host.type("mobileNumberEditText", "9800000012");
        host.type("securityAnswerEditText", "abc");
        host.click("submitUpdateButton");
        host.settle(7000);
        assertTrue(host.describe(), host.finished());
        Bundle result = shadowOf(host.root()).getResultIntent().getExtras();
        assertEquals("DR", result.getString("deviceStatus"));
        assertEquals("SNM", result.getString("simStatus"));
    }

    @Test
    public void noSimOrAnUndeliveredSmsStopsTheBinding() throws Exception {
        phone("919800000009", "android-flow-4");
        Host host = register();
        host.click("primarySimLinearLayout");
        host.click("submitImageView");
        assertTrue(phone.failSms());
        host.settle(1000);
        assertTrue(host.describe(), host.describe().contains("Unable to send the verification SMS"));

        phone("919800000009", "android-flow-5").removeSim();
        Host noSim = register();
        assertEquals(View.VISIBLE, noSim.find("noSimCardLayout", 0).getVisibility());
    }
}
