package com.belretec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belretec.bank.BankStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

/**
 * The example (README): starts the bank stand-in (unless -Dupi.server names a running one) and a phone, starts one SDK activity with the given extras,
 * applies the given steps, and prints the result code and extras, or the screen's texts if it stays open.
 * -Dactivity=api.CheckDevice  -Dextras='merchantId=MID001;enckey=...'  -Dmobile=919800000003
 * -Dsteps='click:proceedButton;type:vpaEditText=asha;sms;type:MPIN=123456;click:submit;click:positive;back;wait:2'
 */
@RunWith(HostRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // -Dupi.server names a stand-in running on its own (README), which keeps its state between runs
        BankStandIn bank = System.getProperty("upi.server") == null ? BankStandIn.start() : null;
        Phone phone = new Phone(RuntimeEnvironment.getApplication(), bank, System.getProperty("mobile", "919800000021"),
                "356938035643809", "8991000000000000123", "Carrier One", System.getProperty("androidId", "example-phone"));
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.belretec." + System.getProperty("activity", "api.CheckDevice"));
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        Host host = new Host(intent);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty() || host.finished()) continue;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("click:")) host.click(arg);
            else if (step.startsWith("type:")) host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else if (step.equals("sms")) phone.deliverSms();
            else if (step.equals("back")) host.back();
            else if (step.startsWith("wait:")) host.settle(Long.parseLong(arg) * 1000);
            host.settle(500);
            System.out.println("after " + step + ": " + (host.finished() ? "finished" : host.describe()));
        }
        System.out.println("activities started: " + host.started);
        Activity root = host.root();
        if (host.finished()) {
            int code = shadowOf(root).getResultCode();
            System.out.println("result code: " + (code == Activity.RESULT_OK ? "RESULT_OK" : code));
            Intent data = shadowOf(root).getResultIntent();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : new TreeSet<>(extras.keySet())) System.out.println("  " + key + " = " + extras.get(key));
            }
        } else {
            System.out.println("screen: " + host.describe());
        }
    }
}
