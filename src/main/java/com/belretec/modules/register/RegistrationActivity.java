/*
 * Runs the device check that registration needs and returns its outcome to the caller. onCreate
 * reads the launching extras into an AppLocalData, keeps the merchant reference, and calls
 * checkPermissionsAndVerify. Once the SMS and phone-state permissions are held, CheckDevice is
 * launched with request code 201. Its result is copied into a CheckDeviceResponse, and status
 * codes then decide the next step: finish with a rebuilt result bundle, or open VerifyActivity
 * with request code 108, whose result is passed back. The permission check can also rerun from
 * onRequestPermissionsResult and from onResume, through the shared
 * MyApplication.isPermissionSettingsOpened flag.
 */
package com.belretec.modules.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.belretec.api.CheckDevice;
import com.belretec.common.BaseActivity;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Logger;
import com.belretec.common.MyApplication;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.modules.initial.verify.VerifyActivity;

public class RegistrationActivity extends BaseActivity {

    /**
     * Extras of the launching intent. The else branch of the CheckDevice result hands this field,
     * not the CheckDevice result bundle, to openVerification, which writes into it.
     */
    private Bundle extras;
    private AppLocalData appLocalData;
    /**
     * Value of the "merchantTxnID" launch extra. It is added as pgMeTrnRefNo to the result bundles
     * built in onActivityResult, except when deviceStatus is missing or the child activity
     * returned no intent.
     */
    String merchantTxnRefNo;
    /**
     * Built fresh from each OK CheckDevice result and passed to VerifyActivity as
     * "update_details".
     */
    CheckDeviceResponse checkDeviceResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        appLocalData = bundleToAppLocalData(extras);
        // The incoming data carries mid and merchantKey; copy them to merchantId and enckey
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.enckey = appLocalData.merchantKey;

        merchantTxnRefNo = extras.getString("merchantTxnID");
        // If the permissions are not yet held, the request goes out with code 1004 and the flow
        // continues in onRequestPermissionsResult.
        checkPermissionsAndVerify();
    }


    /**
     * Builds the CheckDevice request: a new transaction id, the merchant mid and merchantKey,
     * gcmId, add1 to add8 empty and add9/add10 set to "NA". The answer arrives in onActivityResult
     * under request code 201.
     */
    private void startDeviceCheck() {
        Bundle extras = new Bundle();
        // This id is generated on each call and is separate from merchantTxnRefNo, which goes back
        // to the caller.
        extras.putString("merchantTxnId", UiUtil.generateTransactionId());
        extras.putString("merchantId", appLocalData.mid);
        extras.putString("enckey", appLocalData.merchantKey);
        extras.putString("gcmId", "test");
        extras.putString("add1", "");
        extras.putString("add2", "");
        extras.putString("add3", "");
        extras.putString("add4", "");
        extras.putString("add5", "");
        extras.putString("add6", "");
        extras.putString("add7", "");
        extras.putString("add8", "");
        extras.putString("add9", "NA");
        extras.putString("add10", "NA");

        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(extras);
        startActivityForResult(intent, 201);

    }

    /**
     * Adds apiType "registration" and the merchant credentials to the given bundle, attaches the
     * response as "update_details", and starts VerifyActivity for request code 108. The result is
     * handled by the 108 branch of onActivityResult.
     */
    public void openVerification(CheckDeviceResponse response, Bundle extras) {

        extras.putString("apiType", "registration");

        Intent intent = new Intent(RegistrationActivity.this, VerifyActivity.class);
        intent.putExtra("update_details", response);
        extras.putString("merchantId", appLocalData.mid);
        extras.putString("enckey", appLocalData.merchantKey);
        intent.putExtras(extras);
        launchIntentForResult(intent, 108);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs again only while the shared flag is set. checkPermissionsAndVerify clears
        // it, so later resumes do not restart the device check.
        if (MyApplication.isPermissionSettingsOpened) {
            checkPermissionsAndVerify();
        }
    }

    private void checkPermissionsAndVerify() {
        // The flag is cleared before checking so that one return from settings triggers at most
        // one recheck.
        MyApplication.isPermissionSettingsOpened = false;
        if (checkPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE}, 1004)) {
            // DeviceInfo.init runs before startDeviceCheck on both paths that start the check,
            // here and in onRequestPermissionsResult.
            DeviceInfo.init(this);
            startDeviceCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1004) {
            // A single denied permission ends the handler. No device check starts and the screen
            // stays open.
            for (int count = 0; count <= grantResults.length - 1; count++) {
                if (grantResults[count] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }

            // An empty grantResults array (an interrupted request) also skips the device check.
            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                DeviceInfo.init(this);
                startDeviceCheck();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This outer catch turns any exception on the 108 or fallback paths into
        // sendTechnicalError. An example is a result intent with no extras.
        try {
            if (requestCode == 201 && resultCode == RESULT_OK && data != null) {
                hideProgressDialog();
                // The nested objects are created up front so that the field assignments below into
                // userInfo, securityQuestion and addInfo have targets.
                checkDeviceResponse = new CheckDeviceResponse();
                checkDeviceResponse.userInfo = new UserDetails();
                checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                checkDeviceResponse.addInfo = new AdditionalInfo();

                try {
                    Bundle extras = data.getExtras();
                    checkDeviceResponse.deviceStatus = extras
                            .getString("deviceStatus");
                    checkDeviceResponse.smsStatus = extras.getString("smsStatus");
                    checkDeviceResponse.simStatus = extras.getString("simStatus");
                    checkDeviceResponse.deviceId = extras.getString("deviceId");
                    checkDeviceResponse.statusDesc = extras.getString("statusDesc");
                    checkDeviceResponse.userInfo.mobileNumber = extras.getString("mobileNo");
                    checkDeviceResponse.userInfo.tempVPA = extras.getString("virtualAddress");

                    // Kept apart from the response and copied into the result bundle on the
                    // success and failure branches.
                    String yblRefNo = extras.getString("yblRefNo");

                    checkDeviceResponse.flowSimId = extras.getString("simNo");

                    checkDeviceResponse.userMsg = extras.getString("regMsg");
                    checkDeviceResponse.deviceId = extras.getString("flowIMEINo");

                    checkDeviceResponse.smsGateWayNo = extras.getString("smsGateWayNo");
                    checkDeviceResponse.smsGateWayContent = extras.getString("smsContent");

                    checkDeviceResponse.smsGateWayKey = extras.getString("smsEncKey");

                    checkDeviceResponse.listKeysFlag = extras.getString("lkeysFlag");
                    checkDeviceResponse.addInfo.addInfo1 = extras.getString("add1");
                    checkDeviceResponse.deviceId = extras.getString("flowIMEINo");

                    // The status checks run before any deviceStatus check. MC12 leads to
                    // sendSslPinningError and MC11 to sendNetworkError, and both stop further
                    // handling.
                    if (extras.getString("status") != null && extras.getString("status").equalsIgnoreCase("MC12")) {
                        sendSslPinningError();
                        return;
                    }

                    if (extras.getString("status") != null && extras.getString("status").equalsIgnoreCase("MC11")) {
                        sendNetworkError();
                        return;
                    }

                    // With no deviceStatus, the CheckDevice extras go back unchanged, without
                    // pgMeTrnRefNo.
                    if (checkDeviceResponse.deviceStatus == null) { // CheckDevice's MC05 and MC07 come under status alone
                        finishWithResult(extras);
                        return;
                    }

                    // Success case: deviceStatus DR together with simStatus SNM, both compared
                    // ignoring case.
                    if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {

                        extras = data.getExtras();
                        // The result carries status S and the key "statusdesc" in lower case. The
                        // SMS, SIM, IMEI, message and list-key entries are overwritten with empty
                        // strings, so the caller gets none of the values CheckDevice returned
                        // under those keys.
                        extras.putString("status", "S");
                        extras.putString("statusdesc", "Register Successfully");
                        extras.putString("pgMeTrnRefNo", merchantTxnRefNo);
                        extras.putString("yblRefNo", yblRefNo);

                        extras.putString("smsGateWayNo", "");
                        extras.putString("smsContent", "");
                        extras.putString("smsEncKey", "");
                        extras.putString("smsStatus", "");
                        extras.putString("simStatus", "");
                        extras.putString("flowIMEINo", "");
                        extras.putString("simNo", "");
                        extras.putString("simState", "");

                        extras.putString("regMsg", "");
                        extras.putString("lkeysFlag", "");

                        finishWithResult(extras);

                    } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("F") || checkDeviceResponse.deviceStatus.equalsIgnoreCase("MC05")) {

                        extras = data.getExtras();
                        extras.putString("status", checkDeviceResponse.deviceStatus);
                        extras.putString("statusDesc", checkDeviceResponse.statusDesc);
                        extras.putString("pgMeTrnRefNo", merchantTxnRefNo);
                        extras.putString("yblRefNo", yblRefNo);

                        extras.putString("smsGateWayNo", "");
                        extras.putString("smsStatus", "");
                        extras.putString("simStatus", "");
                        extras.putString("smsContent", "");
                        extras.putString("smsEncKey", "");
                        extras.putString("flowIMEINo", "");
                        extras.putString("simNo", "");
                        extras.putString("simState", "");
                        extras.putString("regMsg", "");
                        extras.putString("lkeysFlag", "");

                        finishWithResult(extras);
                        return;

                    } else {

                        // Any other deviceStatus goes on to verification, with the original launch
                        // extras as the base bundle.
                        openVerification(checkDeviceResponse, this.extras);

                    }
                } catch (Exception e) {
                    sendTechnicalError();
                    Logger.logException(e);
                }

            } else if (requestCode == 108 && resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                extras.putString("pgMeTrnRefNo", merchantTxnRefNo);
                finishWithResult(extras);
            } else {
                // Any other result is passed back with the reference number attached; a child
                // that ended without a result intent was cancelled
                if (data == null) {
                    // A child activity that returned no intent is treated as a cancel of the whole
                    // transaction.
                    cancelTransaction(appLocalData);
                    return;
                }
                Bundle extras = data.getExtras();
                extras.putString("pgMeTrnRefNo", merchantTxnRefNo);
                finishWithResult(extras);
            }
        } catch (Exception e) {
            sendTechnicalError();
            Logger.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen. It cancels the transaction with the current local
        // data.
        cancelTransaction(appLocalData);
    }
}
