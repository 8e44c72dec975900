/*
 * Runs a permission check and a device check, then lists the pending collect requests and lets the
 * user accept or decline one, returning the final outcome to the screen that started it. Control
 * goes from onCreate to presenter.prepareDeviceCheck, back to startDeviceCheck and the permission
 * check, then to CheckDevice (request code 201), CollectInbox (101) and finally showRequests.
 * Tapping accept or decline goes through the presenter to AccountSelectionActivity (102) or
 * CollectApprove (103). Every child result arrives in onActivityResult, which either starts the
 * next step or ends the screen through finishWithResult or one of the send...Error methods. The
 * activity and the presenter hold one shared AppLocalData object, so a field written on either
 * side is seen by the other.
 */
package com.belretec.modules.collect.approval;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.CheckDevice;
import com.belretec.api.CollectApprove;
import com.belretec.api.CollectInbox;
import com.belretec.common.BaseActivity;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Logger;
import com.belretec.common.MyApplication;
import com.belretec.common.UiUtil;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.CollectRequests;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;

import java.lang.reflect.Type;
import java.util.List;

public class CollectApprovalActivity extends BaseActivity implements View.OnClickListener,
        CollectApprovalRecyclerAdapter.OnItemActionListener, CollectApprovalContract.CollectApprovalView {

    private static final String TAG = CollectApprovalActivity.class.getSimpleName();
    @BindView(R.id.collectRecyclerView)
    RecyclerView collectRecyclerView;

    @BindView(R.id.errorContentView)
    RelativeLayout errorContentView;

    @BindView(R.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;

    /**
     * Rebuilt from the CheckDevice extras on each 201 result and read only inside that branch.
     */
    CheckDeviceResponse checkDeviceResponse;
    /**
     * Same instance the presenter keeps after prepareDeviceCheck, so writes made in the 201 branch
     * also show up in presenter.getAppLocalData().
     */
    AppLocalData appLocalData;

    private CollectApprovalContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_pending_request);

        // The launching intent's extras become the shared AppLocalData. prepareDeviceCheck must
        // follow, because it fills the merchant fields and calls back startDeviceCheck, which
        // starts the whole flow.
        appLocalData = bundleToAppLocalData(getIntent().getExtras());

        presenter = new CollectApprovalPresenter(this);
        presenter.prepareDeviceCheck(appLocalData);

        infoVpaMobileImageView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (up) is handled as back, and the item is still passed to super, whose return value
        // is returned in every case.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    public void showCollectRequestInfo() {
        showAlert(getString(R.string.yes_sdk_tooltip_collect_request));
    }

    /**
     * position comes from the adapter and indexes the list the presenter stored in
     * onRequestsLoaded.
     */
    @Override
    public void onAcceptRequest(int position) {
        presenter.onAcceptRequest(position);
    }

    @Override
    public void onDeclineRequest(int position) {
        presenter.onDeclineRequest(position);
    }

    @Override
    public void startDeviceCheck(AppLocalData appLocalData) {
        // Called by the presenter at the end of prepareDeviceCheck. The argument is only logged,
        // because startCheckDevice reads the appLocalData field, which is the same object.
        Logger.logDebug(TAG, appLocalData.toString());

        checkPermissionsAndVerify();
    }

    @Override
    public void showRequests(List<CollectRequests> requests) {
        // Each call builds a new adapter and a new layout manager, so a second call replaces the
        // list instead of updating it. The adapter keeps the same list reference the presenter
        // holds.
        CollectApprovalRecyclerAdapter adapter = new CollectApprovalRecyclerAdapter(requests, this);
        collectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectRecyclerView.setAdapter(adapter);
    }

    @Override
    public void openAccountSelection(AppLocalData appLocalData) {
        Logger.logDebug(TAG, appLocalData.toString());
        // This progress dialog is dismissed by hideProgressDialog at the top of onActivityResult,
        // whatever result comes back.
        showProgressDialog(R.string.yes_sdk_loading);
        Intent accountsIntent = new Intent(this, AccountSelectionActivity.class);
        accountsIntent.putExtras(appLocalDataToBundle(appLocalData));
        // Request code 102 selects the account-selection branch in onActivityResult.
        startActivityForResult(accountsIntent, 102);
    }

    @Override
    public void openCollectApprove(AppLocalData appLocalData) {
        Logger.logDebug(TAG, appLocalData.toString());
        Intent collectApproveIntent = new Intent(this, CollectApprove.class);
        collectApproveIntent.putExtras(appLocalDataToBundle(appLocalData));
        // Request code 103 selects the approve-result branch in onActivityResult.
        startActivityForResult(collectApproveIntent, 103);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.infoVpaMobileImageView:
                showCollectRequestInfo();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is checked on every resume, so coming back from the permission settings screen
        // reruns the check. checkPermissionsAndVerify clears the flag, so the check runs once per
        // return.
        if (MyApplication.isPermissionSettingsOpened) {
            checkPermissionsAndVerify();

        }
    }

    /*************************************************************************************
     * Permissions and Device Check
     *************************************************************************************/
    private void checkPermissionsAndVerify() {
        // The flag is cleared first so that a later onResume does not rerun this check.
        MyApplication.isPermissionSettingsOpened = false;
        // When checkPermissions reports true, the device check starts at once. Otherwise the flow
        // continues only through onRequestPermissionsResult with the same code 1004.
        // DeviceInfo.init always runs before startCheckDevice.
        if (checkPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 1004)) {
            DeviceInfo.init(CollectApprovalActivity.this);
            startCheckDevice();

        }
    }

    /**
     * Resumes the flow after the permission prompt with code 1004. One denied entry returns at
     * once and leaves the screen open with no device check: results [GRANTED, DENIED] return at
     * index 1. An empty result array gets through the loop but fails the length test, so nothing
     * starts then either.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1004: {
                for (int i = 0; i <= grantResults.length - 1; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                if (grantResults.length > 0 && permissions.length == grantResults.length) {
                    DeviceInfo.init(CollectApprovalActivity.this);
                    startCheckDevice();

                }
                return;
            }
        }
    }

    private void startCheckDevice() {
        // Packs the merchant id and key from appLocalData and a transaction id from UiUtil into
        // the extras for CheckDevice. It is started with code 201 so its result reaches the 201
        // branch. Keys add1 to add10 are always sent, with fixed values.
        Bundle extras = new Bundle();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideProgressDialog();
        Bundle extras;
        try {
            switch (requestCode) {
                case 101: {
                    extras = data.getExtras();
                    Logger.logDebug(TAG, "status : " + extras.getString("status") + "");
                    Logger.logDebug(TAG, "statusDesc : " + extras.getString("statusDesc") + "");
                    // status must be present, because equals on a null status throws and ends in
                    // sendTechnicalError. On "S", the collReqList JSON is parsed with a TypeToken
                    // so that Gson builds a List<CollectRequests> rather than a list of raw maps.
                    if (extras.getString("status").equals("S")) {
                        Type type = new TypeToken<List<CollectRequests>>() {
                        }.getType();
                        List<CollectRequests> collReqList = new Gson().fromJson(extras.getString("collReqList"), type);

                        // The presenter stores this list and calls showRequests. Accept and
                        // decline positions later index this same list.
                        presenter.onRequestsLoaded(collReqList);
                        Logger.logDebug(TAG, "collReqList : " + extras.getString("collReqList")
                                + "");

                    } else {
                        // Any other status ends the screen and passes the inbox's extras and
                        // result code straight back to the caller.
                        Intent intentError = new Intent();
                        intentError.putExtras(extras);
                        setResult(resultCode, intentError);
                        finish();
                    }

                    break;
                }

                case 102:
                    extras = data.getExtras();
                    Logger.logDebug(TAG, "status : " + extras.getString("status") + "");
                    Logger.logDebug(TAG, "statusDesc : " + extras.getString("statusDesc") + "");

                    // Success and failure show the same single-button dialog with statusDesc. Only
                    // confirming it passes the child's extras to finishWithResult. onCancel does
                    // nothing, so the screen stays open until OK is pressed.
                    if (extras.getString("status").equals("S")) {
                        AlertHelper.showConfirmNoNeutral(this, extras.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(data.getExtras());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        AlertHelper.showConfirmNoNeutral(this, extras.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(data.getExtras());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    break;

                case 103:
                    extras = data.getExtras();
                    Logger.logDebug(TAG, "status : " + extras.getString("status") + "");
                    Logger.logDebug(TAG, "statusDesc : " + extras.getString("statusDesc") + "");

                    // Handled the same way as the 102 case, but for the CollectApprove result.
                    if (extras.getString("status").equals("S")) {
                        AlertHelper.showConfirmNoNeutral(this, extras.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(data.getExtras());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        AlertHelper.showConfirmNoNeutral(this, extras.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(data.getExtras());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    break;
                case 108:
                    // The returned extras go to finishWithResult unchanged, with no status check.
                    Intent checkStatus = data;
                    finishWithResult(checkStatus.getExtras());
                    break;
                case 201:
                    // A fresh response object and its nested objects are created before reading,
                    // so the nested field writes below never hit a null parent.
                    checkDeviceResponse = new CheckDeviceResponse();
                    checkDeviceResponse.userInfo = new UserDetails();
                    checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                    checkDeviceResponse.addInfo = new AdditionalInfo();

                    try {
                        extras = data.getExtras();
                        checkDeviceResponse.deviceStatus = extras
                                .getString("deviceStatus");
                        checkDeviceResponse.smsStatus = extras
                                .getString("smsStatus");
                        checkDeviceResponse.simStatus = extras
                                .getString("simStatus");
                        checkDeviceResponse.deviceId = extras
                                .getString("deviceId");
                        checkDeviceResponse.statusDesc = extras
                                .getString("statusDesc");
                        checkDeviceResponse.userInfo.mobileNumber = extras
                                .getString("mobileNo");
                        checkDeviceResponse.userInfo.tempVPA = extras
                                .getString("virtualAddress");
                        // Kept in a local and copied into every finishing bundle below as
                        // pgMeTrnRefNo.
                        String yblRefNo = extras.getString("yblRefNo");
                        checkDeviceResponse.flowSimId = extras
                                .getString("simNo");
                        checkDeviceResponse.userMsg = extras
                                .getString("regMsg");
                        // deviceId is read again here from flowIMEINo, so that value replaces the
                        // one read from deviceId above.
                        checkDeviceResponse.deviceId = extras
                                .getString("flowIMEINo");
                        checkDeviceResponse.smsGateWayNo = extras
                                .getString("smsGateWayNo");
                        checkDeviceResponse.smsGateWayContent = extras
                                .getString("smsContent");
                        checkDeviceResponse.smsGateWayKey = extras
                                .getString("smsEncKey");
                        checkDeviceResponse.listKeysFlag = extras
                                .getString("lkeysFlag");
                        checkDeviceResponse.addInfo.addInfo1 = extras
                                .getString("add1");
                        checkDeviceResponse.deviceId = extras
                                .getString("flowIMEINo");

                        // The MC12 and MC11 checks come before the deviceStatus test, so these two
                        // status codes get their own error calls even when deviceStatus is
                        // missing.
                        if (extras.getString("status") != null
                                && extras.getString("status").equalsIgnoreCase(
                                "MC12")) {
                            sendSslPinningError();
                            return;
                        }

                        if (extras.getString("status") != null
                                && extras.getString("status").equalsIgnoreCase(
                                "MC11")) {
                            sendNetworkError();
                            return;
                        }

                        if (checkDeviceResponse.deviceStatus == null) { // CheckDevice's MC05 and MC07 come under status alone
                            finishWithResult(extras);
                            return;
                        }

                        // Only deviceStatus DR together with simStatus SNM continues the flow;
                        // every other combination ends the screen. If deviceStatus is DR or DN and
                        // simStatus is null, this comparison throws, and the inner catch turns
                        // that into sendTechnicalError.
                        if (checkDeviceResponse.deviceStatus
                                .equalsIgnoreCase("DR")
                                && checkDeviceResponse.simStatus
                                .equalsIgnoreCase("SNM")) {
                            // The VPA and mobile number from the device check are written into the
                            // shared appLocalData. That is why presenter.getAppLocalData() already
                            // carries them into the CollectInbox request with code 101.
                            appLocalData.virtualAddress = checkDeviceResponse.userInfo.tempVPA;
                            appLocalData.payerVA = checkDeviceResponse.userInfo.tempVPA;
                            appLocalData.mobileNo = checkDeviceResponse.userInfo.mobileNumber;
                            Intent intent = new Intent(this, CollectInbox.class);
                            intent.putExtras(appLocalDataToBundle(presenter.getAppLocalData()));
                            startActivityForResult(intent, 101);
                        } else if (checkDeviceResponse.deviceStatus
                                .equalsIgnoreCase("DR")
                                && checkDeviceResponse.simStatus
                                .equalsIgnoreCase("SNN")) {
                            // The device-check extras are returned with status set to
                            // deviceStatus, a fixed fingerprint-mismatch message and the reference
                            // number. The DN with SNM branch below does the same.
                            Bundle bundle = data.getExtras();
                            bundle.putString("status", checkDeviceResponse.deviceStatus);
                            bundle.putString("statusDesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                            bundle.putString("pgMeTrnRefNo", yblRefNo);
                            finishWithResult(bundle);
                        } else if (checkDeviceResponse.deviceStatus
                                .equalsIgnoreCase("DN")
                                && checkDeviceResponse.simStatus
                                .equalsIgnoreCase("SNM")) {
                            Bundle bundle = data.getExtras();
                            bundle.putString("status", checkDeviceResponse.deviceStatus);
                            bundle.putString("statusDesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                            bundle.putString("pgMeTrnRefNo", yblRefNo);
                            finishWithResult(bundle);
                        } else if (checkDeviceResponse.deviceStatus
                                .equalsIgnoreCase("F")
                                || checkDeviceResponse.deviceStatus
                                .equalsIgnoreCase("MC05")) {

                            // For F or MC05, and in the final else, the message is the device
                            // check's own statusDesc rather than the fixed string.
                            Bundle bundle = data.getExtras();
                            bundle.putString("status", checkDeviceResponse.deviceStatus);
                            bundle.putString("statusDesc", checkDeviceResponse.statusDesc);
                            bundle.putString("pgMeTrnRefNo", yblRefNo);
                            finishWithResult(bundle);

                        } else {
                            Bundle bundle = data.getExtras();
                            bundle.putString("status", checkDeviceResponse.deviceStatus);
                            bundle.putString("statusDesc", checkDeviceResponse.statusDesc);
                            bundle.putString("pgMeTrnRefNo", yblRefNo);
                            finishWithResult(bundle);
                        }
                    } catch (Exception e) {
                        // Any failure while reading or comparing the device-check extras ends the
                        // screen with a technical error.
                        sendTechnicalError();
                    }
                    break;
            }
        }catch (Exception e) {
            // Catches failures in every other case, for example a missing status or null result
            // data.
            sendTechnicalError();
        }
    }

}
