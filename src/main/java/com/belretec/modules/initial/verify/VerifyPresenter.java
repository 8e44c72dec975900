/*
 * Drives the device verification screen from SIM state and the server's check-device response.
 * verifyDeviceState reads the shared DeviceInfo instance, shows the layouts for failed checks and
 * fills the SIM provider labels. chooseSim and submitSelectedSim record the user's SIM and store
 * its state pair in shared preferences. onDeviceChecked stores the response and picks the form to
 * show from its device and SIM status codes; onReVerifyClicked and onSubmitUpdate read that stored
 * response, so onDeviceChecked must run before either. onSubmitUpdate validates the form and
 * passes a request bundle to the view.
 */
package com.belretec.modules.initial.verify;

import android.os.Bundle;

import com.belretec.R;
import com.belretec.common.AppConstants;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Validator;
import com.belretec.common.data.models.SimData;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.preferences.SharedPreferenceHelper;

public class VerifyPresenter extends Validator {
    VerifyContract.VerifyView view;
    int selectedSimIndex = 0;
    /**
     * Null until chooseSim runs; while it is null, submitSelectedSim shows a toast instead of
     * saving.
     */
    SimData selectedSim;
    CheckDeviceResponse deviceResponse;
    private String className = this.getClass().getSimpleName();

    public VerifyPresenter(VerifyContract.VerifyView view) {
        this.view = view;
    }

    /**
     * Index 1 always takes the first SIM's data. Any other index takes the second SIM only when
     * slot one is enabled, so chooseSim(2) with slot one disabled still yields getSimData.
     */
    public void chooseSim(int simIndex) {
        if (simIndex == 1) {
            selectedSim = DeviceInfo.getInstance().getSimData();
        } else if (!DeviceInfo.getInstance().isSlotOneEnabled()) {
            selectedSim = DeviceInfo.getInstance().getSimData();
        } else {
            selectedSim = DeviceInfo.getInstance().getSecondSimData();
        }
    }

    /**
     * A missing SIM serial shows only the rooted-device layout and stops. Otherwise each failed
     * check shows its own layout independently, so several can be shown at once, and the SIM
     * details are then sent.
     */
    public void verifyDeviceState() {
        if (!DeviceInfo.getInstance().hasSimSerial()) {
            view.showRootedDevice();
        } else {
            if (!DeviceInfo.getInstance().isDualSimSupported())
                view.showNoPrimarySim();
            if (!DeviceInfo.getInstance().isSimStoreReady())
                view.showNoSecondarySim();
            if (!DeviceInfo.getInstance().isSlotOneEnabled())
                view.showSmsLayout();
            if (!DeviceInfo.getInstance().isSlotTwoEnabled())
                view.showMobileNoLayout();
            sendDeviceDetails();
        }
    }

    /**
     * Every path sets primarySimData from getSimData. secondarySimData is set, and SIM selection
     * offered, only when dual SIM is supported and both slots are enabled.
     */
    private void sendDeviceDetails() {
        DeviceDetails details = new DeviceDetails();
        if (!DeviceInfo.getInstance().isDualSimSupported() || DeviceInfo.getInstance().isSlotOneEnabled()) {
            details.primarySimData = DeviceInfo.getInstance().getSimData();
            view.setPrimaryProvider(details.primarySimData.carrierName);
        }

        if (DeviceInfo.getInstance().isDualSimSupported()) {
            if (DeviceInfo.getInstance().isSlotOneEnabled() && DeviceInfo.getInstance().isSlotTwoEnabled()) {
                details.primarySimData = DeviceInfo.getInstance().getSimData();
                view.setPrimaryProvider(details.primarySimData.carrierName);
                details.secondarySimData = DeviceInfo.getInstance().getSecondSimData();
                view.setSecondaryProvider(details.secondarySimData.carrierName);
                view.showSimSelection();
            } else if (DeviceInfo.getInstance().isSlotOneEnabled()) {
                details.primarySimData = DeviceInfo.getInstance().getSimData();
                view.setPrimaryProvider(details.primarySimData.carrierName);
            } else if (DeviceInfo.getInstance().isSlotTwoEnabled()) {
                // With only slot two enabled, the first SIM's data is still stored as primary, but
                // its carrier is shown on the secondary provider label.
                details.primarySimData = DeviceInfo.getInstance().getSimData();
                view.setSecondaryProvider(details.primarySimData.carrierName);
            } else {
                details.primarySimData = DeviceInfo.getInstance().getSimData();
                view.setPrimaryProvider(details.primarySimData.carrierName);
            }
        }
        view.showDeviceDetails(details);
    }


    public SimData getSelectedSim() {
        return selectedSim;
    }

    /**
     * Passes whatever deviceResponse holds, which is null if onDeviceChecked has not yet run.
     */
    public void submitSelectedSim() {
        if (selectedSim == null) {
            view.showToastFromResource(R.string.yes_sdk_selecte_sim);
        } else {
            SharedPreferenceHelper.getInstance().setSimStatePair(selectedSim.simStatePair);
            view.showVerifiedDevice(deviceResponse);
        }
    }

    public void onSmsClicked() {
        view.showSmsScreen();
    }

    public void onSkipClicked() {
        view.showSkipScreen();
    }

    /**
     * Status codes are compared ignoring case, and a response matching neither pair is only
     * stored, leaving the screen unchanged. The first pair shows the form with a status message.
     * The second also shows the re-verify notes, the existing number and the existing-mobile
     * layout.
     */
    public void onDeviceChecked(CheckDeviceResponse checkDeviceResponse) {
        deviceResponse = checkDeviceResponse;
        // Both branches dereference userInfo and its securityQuestion, so a matching response must
        // carry them.
        if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNN")) {
            view.showVerificationForm();
            view.showVpa(checkDeviceResponse.userInfo.tempVPA);
            view.showMobileNumber(checkDeviceResponse.userInfo.mobileNumber);
            view.showStatusMessage(AppConstants.DEVICE_STATUS_MESSAGE);
            view.showSecurityQuestion(checkDeviceResponse.userInfo.securityQuestion.question);
        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DN") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
            view.showReVerifyNotes();
            view.showVerificationForm();
            view.showExistingMobileNumber();
            view.showVpa(checkDeviceResponse.userInfo.tempVPA);
            view.showMobileNumber(checkDeviceResponse.userInfo.mobileNumber);
            view.showSecurityQuestion(checkDeviceResponse.userInfo.securityQuestion.question);
            view.showExistingMobileLayout();
        }
    }

    public void onReVerifyClicked() {
        if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") && deviceResponse.simStatus.equalsIgnoreCase("SNN")) {
            view.showReVerifyDetails(deviceResponse);
        } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DN") && deviceResponse.simStatus.equalsIgnoreCase("SNM")) {
            view.showExistingMobileLayout();
        }
    }

    /**
     * For the first status pair, the typed number is checked in order: empty, then a length other
     * than 10, then an empty answer. Only the first failure's toast is shown; for example, "98765"
     * has length 5 and shows the enter-valid-number toast.
     */
    public void onSubmitUpdate() {
        if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") && deviceResponse.simStatus.equalsIgnoreCase("SNN")) {
            if (view.getMobileNumber().isEmpty()) {
                view.showToastFromResource(R.string.yes_sdk_invalid_mobilNo);
            } else if (view.getMobileNumber().toString().length() != 10) {
                view.showToastFromResource(R.string.yes_sdk_enter_valid_mobileno);
            } else if (view.getSecurityAnswer().isEmpty()) {
                view.showToastFromResource(R.string.yes_sdk_invalid_answer);
            } else {
                // The bundle carries the typed number with update type M. The question id becomes
                // a string by concatenating it with an empty string, add1 to add8 are empty, and
                // add9 and add10 are NA.
                String updateType = "M";
                Bundle bundle = new Bundle();
                bundle.putString("mobileNo", view.getMobileNumber());
                bundle.putString("updateType", updateType);
                bundle.putString("secretQuestionId", deviceResponse.userInfo.securityQuestion.id + "");
                bundle.putString("secretAns", view.getSecurityAnswer());
                bundle.putString("add1", "");
                bundle.putString("add2", "");
                bundle.putString("add3", "");
                bundle.putString("add4", "");
                bundle.putString("add5", "");
                bundle.putString("add6", "");
                bundle.putString("add7", "");
                bundle.putString("add8", "");
                bundle.putString("add9", "NA");
                bundle.putString("add10", "NA");
                view.submitUpdate(bundle);
            }
        } else {
            // Any other status pair reaches this branch, not only the second. Only the answer is
            // checked, and the number comes from the stored response rather than the form.
            if (view.getSecurityAnswer().isEmpty()) {
                view.showToastFromResource(R.string.yes_sdk_invalid_answer);
            } else {
                String updateType;
                if (deviceResponse.addInfo.addInfo1.equalsIgnoreCase("I")) {
                    updateType = "I";
                } else {
                    updateType = "D";
                }
                Bundle bundle = new Bundle();
                bundle.putString("mobileNo", deviceResponse.userInfo.mobileNumber);
                bundle.putString("updateType", updateType);
                bundle.putString("secretQuestionId", deviceResponse.userInfo.securityQuestion.id + "");
                bundle.putString("secretAns", view.getSecurityAnswer());
                bundle.putString("add1", "");
                bundle.putString("add2", "");
                bundle.putString("add3", "");
                bundle.putString("add4", "");
                bundle.putString("add5", "");
                bundle.putString("add6", "");
                bundle.putString("add7", "");
                bundle.putString("add8", "");
                bundle.putString("add9", "NA");
                bundle.putString("add10", "NA");
                view.submitUpdate(bundle);
            }
        }

    }

}
