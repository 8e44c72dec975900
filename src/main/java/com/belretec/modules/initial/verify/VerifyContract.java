/*
 * Declares the screen operations the verify presenter drives: setting SIM provider labels, showing
 * the SIM, notes, re-verify and update layouts, reading the typed mobile number and security
 * answer, and taking a filled request bundle for submission.
 */
package com.belretec.modules.initial.verify;

import android.os.Bundle;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;

public interface VerifyContract {
    /**
     * Extends StatusListener, which supplies the showToastFromResource call the presenter uses for
     * validation errors.
     */
    interface VerifyView extends StatusListener {

        void setPrimaryProvider(String providerName);

        void setSecondaryProvider(String providerName);

        void showNoPrimarySim();

        void showRootedDevice();

        void showNoSecondarySim();

        void showSmsLayout();

        void showMobileNoLayout();

        void showDeviceDetails(DeviceDetails details);

        void showVerifiedDevice(CheckDeviceResponse deviceResponse);

        void showReVerifyNotes();

        void showVerificationForm();

        /**
         * Must not return null: the presenter calls isEmpty on both this and getMobileNumber.
         */
        String getSecurityAnswer();

        void showStatusMessage(String statusMessage);

        void showSecurityQuestion(String question);

        String getMobileNumber();

        void submitUpdate(Bundle bundleParams);

        void showVpa(String tempVPA);

        void showMobileNumber(String mobileNumber);

        void showExistingMobileLayout();

        void showSmsScreen();

        void showSkipScreen();

        void showSimSelection();

        void showExistingMobileNumber();

        void showReVerifyDetails(CheckDeviceResponse deviceResponse);
    }
}
