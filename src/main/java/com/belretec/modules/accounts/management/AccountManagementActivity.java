/*
 * Shows the user's virtual address, mobile number and linked accounts, and sends each account
 * action to a separate activity started for a result with its own request code. onCreate reads
 * AppLocalData from the launch extras and gives it to a presenter built with this activity as its
 * view. The view-interface methods (showAccounts, showBalanceRequest and the like) are what that
 * presenter can call back into. The device path asks for permissions, runs CheckDevice (102) and,
 * for a DR/SNM outcome, opens RegistrationAccountList (101), whose account list goes back to the
 * presenter. Many outcomes end the screen through finishWithResult with the returned extras.
 */
package com.belretec.modules.accounts.management;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.BalanceEnquiry;
import com.belretec.api.ChangeMpin;
import com.belretec.api.CheckDevice;
import com.belretec.api.RegistrationAccountList;
import com.belretec.api.RemoveAccount;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.CommonUtils;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Logger;
import com.belretec.common.MyApplication;
import com.belretec.common.UiUtil;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.common.data.preferences.SharedPreferenceHelper;
import com.belretec.modules.addaccount.AddAccountActivity;
import com.belretec.modules.collect.approval.CollectApprovalActivity;
import com.belretec.modules.deregister.DeRegisterActivity;
import com.belretec.modules.setmpin.SetMpinBankActivity;

import java.lang.reflect.Type;
import java.util.List;

public class AccountManagementActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,AccountsManagementRecyclerAdapter.OnAccountActionListener, AccountsManagementContract.AccountsManagementView {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String logTag = getClass().getSimpleName();

    @BindView(R.id.vpaTextView)
    TextView vpaTextView;

    @BindView(R.id.mobileNumberTextView)
    TextView mobileNumberTextView;

    @BindView(R.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;

    @BindView(R.id.accountsRecyclerView)
    RecyclerView accountsRecyclerView;

    @BindView(R.id.addAccountButton)
    Button addAccountButton;

    @BindView(R.id.deregisterTextView)
    TextView deregisterTextView;

    @BindView(R.id.payThroughOtherAppCheckBox)
    CheckBox payThroughOtherAppCheckBox;



    /**
     * Created in onCreate before setupPayThroughOtherAppCheckBox runs, which reads
     * presenter.getLocalData() and would fail on a null presenter.
     */
    AccountsManagementPresenter presenter;

    /**
     * Replaced with a new adapter on every showAccounts call; this activity is its action
     * listener, so row taps come back as the on*Click callbacks with a row position.
     */
    AccountsManagementRecyclerAdapter accountsAdapter;
    /**
     * Rebuilt from scratch for each CheckDevice result (request 102) and read only inside that
     * case.
     */
    CheckDeviceResponse checkDeviceResponse;

    /**
     * Parsed from the launch extras. The device check later writes virtualAddress and mobileNo
     * into it. Collect approval, the device check and the registration list all read this object,
     * not the presenter's copy.
     */
    AppLocalData appLocalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setClickListeners, which touches the bound views.
        setContentView(R.layout.yes_sdk_activity_account_management);
        setClickListeners();
        appLocalData = bundleToAppLocalData(getIntent().getExtras());
        presenter = new AccountsManagementPresenter(this);
        // The checkbox setup on the next line reads presenter state, so it comes after the
        // presenter exists and has the request.
        presenter.submitRequest(appLocalData);
        setupPayThroughOtherAppCheckBox();

    }
    /**
     * Decides the checkbox state from the stored preference first, then from the presenter's
     * paymentType, transactionType and isShowIntent. Example: preference false, paymentType "p2p",
     * transactionType "Pay", isShowIntent equal to P2P_INTENT_UNCHECKED leads to unchecked, since
     * every comparison ignores case. This runs from onCheckedChanged too. Because the preference
     * is saved before that call, any setChecked here matches the current state. CompoundButton
     * fires its listener only on a real change, so the two do not loop.
     */
    public void setupPayThroughOtherAppCheckBox() {
        payThroughOtherAppCheckBox.setButtonDrawable(UiUtil.createStateDrawable(this, R.drawable.yes_sdk_ic_check_circle, R.drawable.yes_sdk_ic_circle));
        SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance();
        // A stored true preference wins over every payment rule below.
        if (sharedPreferenceHelper.isPayThroughOtherApp()) {
            payThroughOtherAppCheckBox.setChecked(sharedPreferenceHelper.isPayThroughOtherApp());
        }
        else
        if (presenter.getLocalData().paymentType != null) {
            if (presenter.getLocalData().paymentType.equalsIgnoreCase("P2P") && presenter.getLocalData().transactionType.equalsIgnoreCase("PAY") &&
                    presenter.getLocalData().isShowIntent.equalsIgnoreCase(AppConstants.P2P_INTENT_UNCHECKED)) {
                payThroughOtherAppCheckBox.setChecked(false);
            } else
                if (presenter.getLocalData().paymentType.equalsIgnoreCase("P2P") && presenter.getLocalData().transactionType.equalsIgnoreCase("PAY") &&
                        presenter.getLocalData().isShowIntent.equalsIgnoreCase(AppConstants.P2P_INTENT_UNCHANGED)) {
                    // checkbox is left as it is
                } else if (presenter.getLocalData().paymentType.equalsIgnoreCase(AppConstants.ALT_PAYMENT_TYPE) && presenter.getLocalData().transactionType.equalsIgnoreCase("PAY") &&
                        presenter.getLocalData().isShowIntent.equalsIgnoreCase(AppConstants.ALT_INTENT_UNCHECKED)) {
                    payThroughOtherAppCheckBox.setChecked(false);
                } else if (presenter.getLocalData().paymentType.equalsIgnoreCase(AppConstants.ALT_PAYMENT_TYPE) && presenter.getLocalData().transactionType.equalsIgnoreCase("PAY") &&
                        presenter.getLocalData().isShowIntent.equalsIgnoreCase(AppConstants.ALT_INTENT_UNCHANGED)) {
                    // checkbox is left as it is
                } else {
                    // This point is reached only when the preference is false, so the setChecked
                    // below always unchecks. COLLECT hides the checkbox instead, and "A" leaves it
                    // untouched.
                    if(presenter.getLocalData().transactionType.equalsIgnoreCase("COLLECT"))
                    {payThroughOtherAppCheckBox.setVisibility(View.GONE);}
                    else {if (!presenter.getLocalData().transactionType.equalsIgnoreCase("A"))
                        payThroughOtherAppCheckBox.setChecked(sharedPreferenceHelper.isPayThroughOtherApp());
                    }
                }
        }
    }




    /**
     * The change listener is attached before setupPayThroughOtherAppCheckBox runs in onCreate, so
     * a state change made there already goes through onCheckedChanged and the preference.
     */
    private void setClickListeners() {
        infoVpaMobileImageView.setOnClickListener(this);
        deregisterTextView.setOnClickListener(this);
        addAccountButton.setOnClickListener(this);
        payThroughOtherAppCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ids other than these three get only the base class handling from super.onClick.
        switch (v.getId()) {

            case R.id.infoVpaMobileImageView:
                presenter.onMobileInfoClicked();
                break;

            case R.id.deregisterTextView:
                // The analytics event is sent before the presenter's addAccount handles the tap.
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Deregister_Draft");
                presenter.addAccount();
                break;

            case R.id.addAccountButton:
                presenter.linkAccount();
                break;

        }

    }

    @Override
    public void showVirtualAddress(String address) {
        // emptyIfNull keeps a null address from reaching the format string, so the line shows the
        // colon with blank text.
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(address)));
    }

    @Override
    public void showMobileNumber(String number) {
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(number)));
    }

    @Override
    public void showAccounts(List<AccountDetails> accounts) {
        // The layout manager and adapter are set again on each call, so a later account list fully
        // replaces the earlier one.
        accountsAdapter = new AccountsManagementRecyclerAdapter(accounts, this);
        accountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountsRecyclerView.setAdapter(accountsAdapter);
    }

    @Override
    public void openCollectApproval() {
        Intent intent = new Intent(getApplicationContext(), CollectApprovalActivity.class);
        // Uses the field appLocalData, whose address and mobile number were filled in by the
        // device check, rather than the argument-based data of the other launchers.
        intent.putExtras(appLocalDataToBundle(appLocalData));
        // The result comes back under 202, where only a failure other than the rejection message
        // shows a dialog.
        startActivityForResult(intent, 202);
    }
    @Override
    public void showUpiRequest(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        // The dialog stays up until onActivityResult calls hideProgressDialog. That happens after
        // CheckDevice or the registration list returns.
        showProgressDialog(R.string.yes_sdk_loading_account_list);
        // This is the reload path. Cases 106, 108 (on confirm) and 110 call this method after a
        // success, so the whole permission, device check and account list sequence runs again.
        requestPermissionsThenCheckDevice();
    }

    @Override
    public void showBalanceRequest(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        // add1 is cleared on the object passed in, not on a copy, so the caller's AppLocalData
        // also loses its add1 value before being bundled.
        appLocalData.add1 = "";
        Intent intent = new Intent(this, BalanceEnquiry.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        // Handled under 103, where success shows the returned accBalance in an alert.
        startActivityForResult(intent, 103);
    }

    @Override
    public void showSetPin(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        appLocalData.add1 = "";
        Intent intent = new Intent(this, SetMpinBankActivity.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        // Handled under 104, where success shows the link success message.
        startActivityForResult(intent, 104);
    }

    @Override
    public void showRemoveAccount(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        appLocalData.add1 = "";
        // Starts ChangeMpin under request 105, and success there shows the change-pin message and
        // tracks Change_MPIN.
        Intent intent = new Intent(this, ChangeMpin.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        startActivityForResult(intent, 105);
    }

    @Override
    public void showChangePin(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        // The progress dialog is dismissed by hideProgressDialog when RemoveAccount returns under
        // 106.
        showProgressDialog(R.string.yes_sdk_loading);
        appLocalData.add1 = "";
        Intent intent = new Intent(this, RemoveAccount.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        // Success under 106 reloads the accounts through showUpiRequest.
        startActivityForResult(intent, 106);
    }

    @Override
    public void showAddAccount(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        showProgressDialog(R.string.yes_sdk_loading);
        appLocalData.add1 = "";
        // The same activity as showChangePin, but under 108, whose success shows the
        // default-account message and tracks Set_Default_Account.
        Intent intent = new Intent(this, RemoveAccount.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        startActivityForResult(intent, 108);
    }

    @Override
    public void showAddAccountRequest(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        appLocalData.add1 = "";
        // DeRegisterActivity returns under 107. Success there shows a confirmation, then finishes
        // this screen with the returned extras.
        Intent intent = new Intent(this, DeRegisterActivity.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        startActivityForResult(intent, 107);
    }

    @Override
    public void showLinkAccount(AppLocalData appLocalData) {
        // Unlike the other launchers, add1 is filled with whitelistedAccnts instead of cleared. A
        // new merchantTxnId is made on every call.
        appLocalData.apiType = "account_management";
        appLocalData.add1 = appLocalData.whitelistedAccnts;
        appLocalData.merchantTxnId = CommonUtils.generateTxnId();
        Intent intent = new Intent(this, AddAccountActivity.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        // A success under 110 reloads the account list.
        startActivityForResult(intent, 110);
    }

    @Override
    public void onBalanceClick(int position) {
        presenter.requestBalance(position);
    }

    @Override
    public void onChangePinClick(int position) {
        presenter.removeAccount(position);
    }

    @Override
    public void onSetPinClick(int position) {
        presenter.selectAccount(position);
    }

    @Override
    public void onRemoveClick(int position) {
        // The presenter is reached only after the user confirms. Cancelling does nothing. position
        // is captured by the anonymous callback, so it must stay effectively final.
        AlertHelper.showConfirm(this, getString(R.string.yes_sdk_remove_warning), getString(R.string.yes_sdk_yes), getString(R.string.yes_sdk_no), new DialogCallback() {
            @Override
            public void onConfirm() {
                presenter.setUpiPin(position);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onPrimaryClick(int position) {
        presenter.changeUpiPin(position);
    }

    /**
     * Builds the CheckDevice request from scratch rather than from appLocalData. It holds a new
     * transaction id, the merchant id, merchantKey under "enckey", the literal gcmId "test", add1
     * to add8 empty and add9/add10 set to "NA".
     */
    private void startDeviceCheck() {
        Bundle bundle = new Bundle();
        bundle.putString("merchantTxnId", UiUtil.generateTransactionId());
        bundle.putString("merchantId", appLocalData.mid);
        bundle.putString("enckey", appLocalData.merchantKey);
        bundle.putString("gcmId", "test");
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
        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(bundle);
        // The result arrives under 102 and decides whether the registration account list is
        // opened.
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the static MyApplication flag is set, coming back to this screen retries the
        // permission request and device check. requestPermissionsThenCheckDevice clears the flag
        // first, so later resumes do not repeat it.
        if(MyApplication.isPermissionSettingsOpened) {
            requestPermissionsThenCheckDevice();
        }
    }

    private void requestPermissionsThenCheckDevice() {
        MyApplication.isPermissionSettingsOpened = false;
        // checkPermissions comes from the base class. When it returns true the check starts here.
        // The other way to start it is onRequestPermissionsResult under request code 1004.
        if (checkPermissions(new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE
        }, 1004)) {
            // DeviceInfo.init runs before every device check, here and in the permission callback.
            DeviceInfo.init(this);
            startDeviceCheck();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1004) {
            // A single denied permission stops here, so no device check is started.
            for (int i = 0; i <= grantResults.length - 1; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }

            // An empty result array, which Android delivers when the request is interrupted, also
            // starts nothing.
            if (grantResults.length > 0 && permissions.length == grantResults.length ) {
                DeviceInfo.init(this);
                startDeviceCheck();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismisses any progress dialog left by showUpiRequest, showChangePin or showAddAccount,
        // whatever the request code.
        hideProgressDialog();
        // Every case reads data.getExtras() and compares status strings without null checks. A
        // child that returns no intent or no status ends in sendTechnicalError.
        try {
            switch (requestCode) {

                case 101:
                    // Result of RegistrationAccountList, started from the 102 case.
                    Bundle extras = data.getExtras();
                    Logger.logDebug(logTag, "status : " + extras.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + extras.getString("statusDesc"));

                    if (extras.getString("status").equals("S")) {
                        // The anonymous TypeToken subclass keeps the generic List<AccountDetails>
                        // type for Gson, which a plain List.class would lose.
                        Type listType = new TypeToken<List<AccountDetails>>() {
                        }.getType();
                        List<AccountDetails> accList = new Gson().fromJson(extras.getString("accList"), listType);
                        // The presenter receives the parsed list. accList JSON that does not parse
                        // throws and reaches the outer catch.
                        presenter.setAccounts(accList);
                        Logger.logDebug(logTag, "accList : " + extras.getString("accList"));
                    } else if (extras.getString("status").equals("MT20")) {
                        final Bundle sessionBundle = extras;
                        // For MT20 the screen closes only after the user presses OK, passing the
                        // registration extras back unchanged.
                        AlertHelper.showConfirmNoNeutral(this, extras.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(sessionBundle);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        return;
                    } else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;
                // Result of CheckDevice, started by startDeviceCheck.
                case 102:
                checkDeviceResponse = new CheckDeviceResponse();
                checkDeviceResponse.userInfo = new UserDetails();
                checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                try {
                    extras = data.getExtras();
                    checkDeviceResponse.deviceStatus = extras.getString("deviceStatus");
                    checkDeviceResponse.smsStatus = extras.getString("smsStatus");
                    checkDeviceResponse.simStatus = extras.getString("simStatus");
                    // deviceId is written three times; the final value is the "flowIMEINo" extra.
                    checkDeviceResponse.deviceId = extras.getString("deviceId");
                    checkDeviceResponse.statusDesc = extras.getString("statusDesc");
                    checkDeviceResponse.userInfo.mobileNumber = extras.getString("mobileNo");
                    checkDeviceResponse.userInfo.tempVPA = extras.getString("virtualAddress");
                    // The "yblRefNo" extra is passed on as "pgMeTrnRefNo" in every branch that
                    // finishes the screen.
                    String pgMeTrnRefNo = extras.getString("yblRefNo");
                    checkDeviceResponse.flowSimId = extras.getString("simNo");
                    checkDeviceResponse.userMsg = extras.getString("regMsg");
                    checkDeviceResponse.deviceId = extras.getString("flowIMEINo");
                    checkDeviceResponse.smsGateWayNo = extras.getString("smsGateWayNo");
                    checkDeviceResponse.smsGateWayContent = extras.getString("smsContent");
                    checkDeviceResponse.smsGateWayKey = extras.getString("smsEncKey");
                    checkDeviceResponse.listKeysFlag = extras.getString("lkeysFlag");
                    checkDeviceResponse.deviceId = extras.getString("flowIMEINo");

                    // MC12 and MC11 are checked before deviceStatus is read. MC12 returns at once
                    // and MC11 skips the status table.
                    if (extras.getString("status") != null && extras.getString("status").equalsIgnoreCase("MC12")) {
                        sendSslPinningError();
                        return;
                    }
                    if (extras.getString("status")!= null &&extras.getString("status").equalsIgnoreCase("MC11")) {
                        sendNetworkError();

                    } else {
                        // Status table: DR with SNM continues to the account list. DR with SNN and
                        // DN with SNM finish with the fingerprint-mismatch text. F and every other
                        // combination finish with the returned statusDesc. A null deviceStatus or
                        // simStatus throws and reaches the inner catch.
                        if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                            showMobileNumber(checkDeviceResponse.userInfo.mobileNumber);
                            showVirtualAddress(checkDeviceResponse.userInfo.tempVPA);
                            // Stored in the field so the bundle for RegistrationAccountList and
                            // later openCollectApproval carry the checked address and number.
                            appLocalData.virtualAddress=checkDeviceResponse.userInfo.tempVPA;
                            appLocalData.mobileNo=checkDeviceResponse.userInfo.mobileNumber;
                            Intent intentRegistrationAccount = new Intent(this, RegistrationAccountList.class);
                            intentRegistrationAccount.putExtras(appLocalDataToBundle(appLocalData));
                            startActivityForResult(intentRegistrationAccount, 101);
                        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                            extras = data.getExtras();
                            // The returned bundle is extended in place: status becomes
                            // deviceStatus and the text goes under the lowercase key "statusdesc",
                            // while any "statusDesc" from CheckDevice stays in the bundle.
                            extras.putString("status", checkDeviceResponse.deviceStatus);
                            extras.putString("statusdesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                            extras.putString("pgMeTrnRefNo", pgMeTrnRefNo);
                            finishWithResult(extras);
                        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DN") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                            extras = data.getExtras();
                            extras.putString("status", checkDeviceResponse.deviceStatus);
                            extras.putString("statusdesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                            extras.putString("pgMeTrnRefNo", pgMeTrnRefNo);
                            finishWithResult(extras);
                        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("F")) {
                            extras = data.getExtras();
                            extras.putString("status", checkDeviceResponse.deviceStatus);
                            extras.putString("statusdesc", checkDeviceResponse.statusDesc);
                            extras.putString("pgMeTrnRefNo", pgMeTrnRefNo);
                            finishWithResult(extras);
                        } else {
                            extras = data.getExtras();
                            extras.putString("status", checkDeviceResponse.deviceStatus);
                            extras.putString("statusdesc", checkDeviceResponse.statusDesc);
                            extras.putString("pgMeTrnRefNo", pgMeTrnRefNo);
                            finishWithResult(extras);
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while reading the CheckDevice result ends in a technical error,
                    // not the outer catch.
                    sendTechnicalError();
                }
                break;
                // Cases 103 to 108 and 110 share one shape: "S" is the success path, "MC07" shows
                // nothing, and any other status shows statusDesc.
                case 103:
                    extras = data.getExtras();
                    Logger.logDebug(logTag, "status : " + extras.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + extras.getString("statusDesc"));
                    if (extras.getString("status").equals("S")) {
                        // The alert text is the balance label, the currency resource and the
                        // accBalance extra joined by single spaces.
                        showAlert(getResourceString(R.string.yes_sdk_account_balance) + " " + getResources().getString(R.string.yes_sdk_rs) + " " + extras.getString("accBalance"));
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("View_Balance");
                    } else if (extras.getString("status").equals("MC07")) {
                        // no alert for MC07
                    } else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;

                case 104:
                    extras = data.getExtras();
                    Logger.logDebug(logTag, "status : " + extras.getString("status"));
                    Logger.logDebug(logTag, "statusdesc : " + extras.getString("statusdesc"));
                    if (extras.getString("status").equals("S")) {
                        showAlert(getResourceString(R.string.yes_sdk_upi_pin_link_success_msg));
                    } else if (extras.getString("status").equals("MC07")) {
                        // no alert for MC07
                    } else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;

                case 105:
                    extras = data.getExtras();
                    Logger.logDebug(logTag, "status : " + extras.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + extras.getString("statusDesc"));
                    if (extras.getString("status").equals("S")) {
                        showAlert(getResourceString(R.string.yes_sdk_change_pin_success_msg));
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Change_MPIN");
                    } else if (extras.getString("status").equals("MC07")) {
                        // no alert for MC07
                    }
                    else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;

                case 106:
                    extras = data.getExtras();
                    Logger.logDebug(logTag, "status : " + extras.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + extras.getString("statusDesc"));
                    if (extras.getString("status").equals("S")) {
                        // After a success the full reload runs with the presenter's data, which
                        // includes a new progress dialog, the permission check and the device
                        // check.
                        showUpiRequest(presenter.getLocalData());
                    } else if (extras.getString("status").equals("MC07")) {
                        // no alert for MC07
                    } else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;

                case 107:
                    extras = data.getExtras();
                    Logger.logDebug(logTag, "status : " + extras.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + extras.getString("statusDesc"));
                    if (extras.getString("status").equals("S")) {
                        // Copied to a final local so the dialog callback can pass these extras to
                        // finishWithResult.
                        final Bundle deregistered = extras;
                        AlertHelper.showConfirmNoNeutral(this, getResourceString(R.string.yes_sdk_deregister_success_msg), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(deregistered);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if (extras.getString("status").equals("MC07")) {
                        // no alert for MC07
                    } else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;

                case 108:
                    extras = data.getExtras();
                    Logger.logDebug(logTag, "status : " + extras.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + extras.getString("statusDesc"));
                    if (extras.getString("status").equals("S")) {
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Set_Default_Account");
                        AlertHelper.showConfirmNoNeutral(this, getResourceString(R.string.yes_sdk_default_account_success_msg), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // The reload happens only when the user confirms the success
                                // dialog.
                                showUpiRequest(presenter.getLocalData());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else if (extras.getString("status").equals("MC07")) {
                        // no alert for MC07
                    } else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;

                case 109:
                    extras = data.getExtras();
                    // The child's extras are passed straight back as this screen's result.
                    finishWithResult(extras);
                    break;

                case 110:
                    extras = data.getExtras();
                    if (extras.getString("status").equals("S")) {
                        showUpiRequest(presenter.getLocalData());
                    } else if (extras.getString("status").equals("MC07")) {
                        // no alert for MC07
                    } else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;
                case 202:
                    extras = data.getExtras();
                    // A success status, or a statusDesc equal to this exact rejection text
                    // (ignoring case), shows nothing. If status is not "S" and statusDesc is null,
                    // the outer catch handles the exception.
                    if (extras.getString("status").equals("S")|| extras.getString("statusDesc").equalsIgnoreCase("Transaction fail:Transaction Collect Request Rejected.")) {
                        // success or rejected collect request: nothing to show
                    } else {
                        // The dialog only informs; both callbacks are empty, so the screen stays
                        // open.
                        AlertHelper.showConfirmNoNeutral(this, extras.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                    break;


            }
        } catch (Exception ex) {
            sendTechnicalError();
        }
        }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance();
        // The preference is saved before setupPayThroughOtherAppCheckBox runs, so that call sees
        // the new value and does not toggle the checkbox back.
        sharedPreferenceHelper.setPayThroughOtherApp(isChecked);
        if (isChecked) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("make_this_default_vpa_checked_ac_mgmt_page");

        }else {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("make_this_default_vpa_unchecked_ac_mgmt_page");

        }
        // Re-applies the payment rules. For example, a COLLECT transaction with the box now
        // unchecked hides the checkbox.
        setupPayThroughOtherAppCheckBox();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never just closes the screen.
        // cancelTransaction gets the presenter's data instead.
        cancelTransaction(presenter.getLocalData());
    }

}
