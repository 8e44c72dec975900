package com.belretec.modules.initial.appselection;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.common.CommonUtils;
import com.belretec.R;
import com.belretec.api.CheckDevice;
import com.belretec.api.PayActivity;
import com.belretec.api.RegistrationAccountList;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Logger;
import com.belretec.common.MyApplication;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.belretec.modules.checkvpa.PayUsingOtherAppActivity;
import com.belretec.modules.initial.verify.VerifyActivity;

import java.lang.reflect.Type;
import java.util.List;

public class TransactionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launch extras. launchVerifyActivity, launchAccountSelection and the DR/SNM branch write
     * extra keys into this same Bundle before using it as a child's extras, so later launches
     * carry those keys too.
     */
    private Bundle mbundle;
    @BindView(R.id.proceedButton) Button proceedButton;
    @BindView(R.id.otherAppButton) TextView otherAppButton;
    @BindView(R.id.appLinerLayout) RelativeLayout appLinerLayout;
    ProgressDialog loadingDialog;
    /**
     * Null until request 201 returns with RESULT_OK; the proceed button passes whatever it holds
     * at that moment to VerifyActivity.
     */
    CheckDeviceResponse deviceResponse;
    /**
     * Read from the launch extras under "merchantTxnID". It is forwarded to the verify and account
     * screens and, on an F or MC05 device status, returned as pgMeTrnRefNo.
     */
    String merchantTxnId;
    /**
     * Parsed form of the launch extras. The click and result handlers change it in place, and it
     * is converted back to a Bundle whenever PayUsingOtherAppActivity, RegistrationAccountList or
     * PayActivity is started.
     */
    private AppLocalData appLocalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_app_selection);
        mbundle = getIntent().getExtras();
        appLocalData = bundleToAppLocalData(mbundle);

        // add2 and add3 become the intent flags, and add3's copy is later compared with
        // "ME_INTENT" in onClick. mid and merchantKey are mirrored under merchantId and enckey.
        appLocalData.isShowIntent = emptyIfNull(appLocalData.add2);
        appLocalData.isShowCollectOrIntentP2M = emptyIfNull(appLocalData.add3);
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.enckey = appLocalData.merchantKey;

        merchantTxnId = mbundle.getString("merchantTxnID");

        appLinerLayout.setVisibility(View.GONE);
        // If both permissions are already held, this starts the device check at once; its result
        // comes back through onActivityResult, after initViews has attached the click listeners.
        checkPermissions();
        initViews();
    }

    private void initViews() {

        proceedButton.setOnClickListener(TransactionActivity.this);
        otherAppButton.setOnClickListener(TransactionActivity.this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading..");

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.proceedButton) {
            launchVerifyActivity(deviceResponse, mbundle);
        } else if (v.getId() == R.id.otherAppButton) {
            AnalyticsTracker.getInstance(TransactionActivity.this.getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            // P2P PAY requests and merchant requests flagged ME_INTENT go out as a UPI intent.
            // Anything else, such as a P2P COLLECT, goes to PayUsingOtherAppActivity, whose result
            // comes back as request 112.
            if (appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData.transactionType.equalsIgnoreCase("PAY")) {
                AnalyticsTracker.getInstance(TransactionActivity.this.getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
                launchUpiPayIntent(mbundle);
            }else if (appLocalData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_MERCHANT)
                    && appLocalData.isShowCollectOrIntentP2M.equalsIgnoreCase("ME_INTENT")) {//P2P PAY INTENT(ME)
                AnalyticsTracker.getInstance(TransactionActivity.this.getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
                launchUpiPayIntent(mbundle);
            }else {
                // Before the hand-off, apiType is set and add2 is replaced by whitelistedAccnts,
                // so the child screen receives both in the converted Bundle.
                appLocalData.apiType = "transaction_type";
                appLocalData.add2 = appLocalData.whitelistedAccnts;
                Intent intent = new Intent(TransactionActivity.this, PayUsingOtherAppActivity.class);
                intent.putExtras(appLocalDataToBundle(appLocalData));
                startActivityForResult(intent, 112);
            }

        }

    }

    /**
     * Starts the device check for the current merchant.
     */
    private void startDeviceCheck() {

        // A fresh id from UiUtil.generateTransactionId is sent for the check, separate from the
        // merchant's merchantTxnId kept in the field. add1 to add8 go empty and add9/add10 go as
        // "NA".
        Bundle args = new Bundle();
        args.putString("merchantTxnId", UiUtil.generateTransactionId());

        args.putString("merchantId", appLocalData.mid);
        args.putString("enckey", appLocalData.merchantKey);
        args.putString("gcmId", "test");

        args.putString("add1", "");
        args.putString("add2", "");
        args.putString("add3", "");
        args.putString("add4", "");
        args.putString("add5", "");
        args.putString("add6", "");
        args.putString("add7", "");
        args.putString("add8", "");
        args.putString("add9", "NA");
        args.putString("add10", "NA");

        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(args);
        // onActivityResult matches request code 201 to parse the device, SIM and SMS status.
        startActivityForResult(intent, 201);
    }

    /**
     * Writes merchantId, enckey, merchantTxnID and apiType "transaction" into the passed Bundle
     * itself and attaches the device check result as update_details. It then starts VerifyActivity
     * as request 108, whose OK result becomes this activity's result.
     */
    public void launchVerifyActivity(CheckDeviceResponse result, Bundle mBundle) {

        Intent intent = new Intent(this, VerifyActivity.class);
        intent.putExtra("update_details", result);
        mBundle.putString("merchantId", appLocalData.mid);
        mBundle.putString("enckey", appLocalData.merchantKey);
        mBundle.putString("merchantTxnID", merchantTxnId);
        mBundle.putString("apiType", "transaction");
        intent.putExtras(mBundle);
        launchIntentForResult(intent, 108);
    }


    /**
     * Adds the merchant keys to the passed Bundle and starts AccountSelectionActivity as request
     * 109. The one caller passes mbundle after putting the device check's virtualAddress and
     * mobileNo into it.
     */
    public void launchAccountSelection(Bundle mBundle) {

        Intent intent = new Intent(this, AccountSelectionActivity.class);
        mBundle.putString("merchantTxnID", merchantTxnId);
        mBundle.putString("merchantId", appLocalData.mid);
        mBundle.putString("enckey", appLocalData.merchantKey);
        intent.putExtras(mBundle);
        launchIntentForResult(intent, 109);

    }

    public void launchUpiPayIntent(Bundle bundle) {
        try {
            // The payee address comes from the first source present: payeePayAddress as is, then
            // the Aadhaar number, then account number with IFSC, then mobile number with MMID. The
            // last three are formatted through string resources. If none is present, a toast is
            // shown and nothing is launched.
            String payeeVa = "";
            if (isValidString(bundle.getString("payeePayAddress"))) {
                payeeVa = bundle.getString("payeePayAddress");
                Logger.logDebug("@VPA", payeeVa);
            } else if (isValidString(bundle.getString("payeeAadhaarNo"))) {
                payeeVa = getString(R.string.yes_sdk_aadhar_vpa, new Object[]{bundle.getString("payeeAadhaarNo")});
                Logger.logDebug("@AadhaarNoVPA", payeeVa);
            } else if (isValidString(bundle.getString("payeeAccntNo")) && isValidString(bundle.getString("payeeIFSC"))) {
                payeeVa = getString(R.string.yes_sdk_account_ifsc_vpa, new Object[]{bundle.getString("payeeAccntNo"), bundle.getString("payeeIFSC")});
                Logger.logDebug("@AccntNoVPA", payeeVa);
            } else if (isValidString(bundle.getString("payeeMobileNo")) && isValidString(bundle.getString("payeeMMID"))) {
                payeeVa = getString(R.string.yes_sdk_mobile_mmid_vpa, new Object[]{bundle.getString("payeeMobileNo"), bundle.getString("payeeMMID")});
                Logger.logDebug("@MobileNoVPA", payeeVa);
            } else {
                Toast.makeText(this, R.string.yes_sdk_invalid_payee_details, Toast.LENGTH_SHORT).show();
                return;
            }
            String pa = "pa=" + Uri.encode(payeeVa) + "&";
            String pn = "pn=" + Uri.encode(bundle.getString("payeeName", "")) + "&";
            String mc = "mc=" + Uri.encode(bundle.getString("merchantCatCode", "")) + "&";
            String tr = "tr=" + Uri.encode(bundle.getString("merchantTxnID", "")) + "&";
            String tn = "tn=" + Uri.encode(bundle.getString("transactionDesc", "")) + "&";
            String am = "am=" + Uri.encode(bundle.getString("amount", "")) + "&";
            String mam = "mam=&";
            String cu = "cu=" + Uri.encode(bundle.getString("currency", "")) + "&";
            // An absent or empty refurl falls back to AppConstants.DEFAULT_REF_URL.
            String url = "url=" + Uri.encode(bundle.getString("refurl", "").isEmpty() ? AppConstants.DEFAULT_REF_URL : bundle.getString("refurl")) + "&";

            String upiUrl = "upi://pay?" + pa + pn + mc + tr + tn + am + mam + cu + url;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(upiUrl);
            intent.setData(uri);
            Intent chooser = Intent.createChooser(intent, "Pay with");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(chooser, 110);
            } else {
                sendNoIntentAppError();
            }

        } catch (Exception e) {
            // Any exception while building or launching the URI is reported through
            // sendTechnicalError.
            sendTechnicalError();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The static flag marks a visit to the permission settings. On return, permissions are
        // checked again so the device check can start if they were granted there.
        if (MyApplication.isPermissionSettingsOpened) {
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // Clearing the flag first means later resumes do not re-run the check unless something
        // sets the flag again.
        MyApplication.isPermissionSettingsOpened = false;

        // When hasPermissions returns true, DeviceInfo is initialised before startDeviceCheck.
        // 1004 is the request code matched in onRequestPermissionsResult.
        if (hasPermissions(
                new String[]{
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_PHONE_STATE
                },
                1004))
        {
            DeviceInfo.init(this);
            startDeviceCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1004) {
            // A single -1 (PackageManager.PERMISSION_DENIED) stops the flow with no device check
            // and no result, and the activity stays on screen.
            for (int i = 0; i <= grantResults.length - 1; i++) {
                if (grantResults[i] == -1) {
                    return;
                }
            }

            // An empty grantResults, as when the request is interrupted, also starts nothing.
            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                DeviceInfo.init(this);
                startDeviceCheck();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // For the device check result, a new CheckDeviceResponse with its nested UserDetails,
            // SecurityQuestion and AdditionalInfo is built first, so the field copies below have
            // objects to write into.
            if (requestCode == 201 && resultCode == RESULT_OK && data != null) {
                hideProgressDialog();
                deviceResponse = new CheckDeviceResponse();
                deviceResponse.userInfo = new UserDetails();
                deviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                deviceResponse.addInfo = new AdditionalInfo();
                try {
                    Bundle bundle = data.getExtras();

                    //data from checkdevice validation

                    deviceResponse.deviceStatus = bundle.getString("deviceStatus");
                    deviceResponse.simStatus = bundle.getString("simStatus");
                    deviceResponse.smsStatus = bundle.getString("smsStatus");
                    // deviceId is assigned here and again from flowIMEINo below; the last
                    // assignment wins, so it ends up holding flowIMEINo.
                    deviceResponse.deviceId = bundle.getString("deviceId");
                    deviceResponse.statusDesc = bundle.getString("statusDesc");
                    deviceResponse.userInfo.mobileNumber = bundle.getString("mobileNo");
                    deviceResponse.userInfo.tempVPA = bundle.getString("virtualAddress");
                    String yblRefNo = bundle.getString("yblRefNo");
                    deviceResponse.flowSimId = bundle.getString("simNo");
                    deviceResponse.userMsg = bundle.getString("regMsg");
                    deviceResponse.deviceId = bundle.getString("flowIMEINo");
                    deviceResponse.smsGateWayNo = bundle.getString("smsGateWayNo");
                    deviceResponse.smsGateWayContent = bundle.getString("smsContent");
                    deviceResponse.smsGateWayKey = bundle.getString("smsEncKey");
                    deviceResponse.listKeysFlag = bundle.getString("lkeysFlag");
                    deviceResponse.addInfo.addInfo1 = bundle.getString("add1");

                    deviceResponse.deviceId = bundle.getString("flowIMEINo");
                    // status values are checked before deviceStatus. MC12 goes to
                    // sendSslPinningError and MC11 to sendNetworkError, and with no deviceStatus
                    // the check's own extras are returned unchanged.
                    if(bundle.getString("status")!=null && bundle.getString("status").equalsIgnoreCase("MC12")) {
                        sendSslPinningError();
                    } else if (bundle.getString("status")!=null && bundle.getString("status").equalsIgnoreCase("MC11")) {
                        sendNetworkError();
                    } else if (deviceResponse.deviceStatus == null) { // CheckDevice's MC05 and MC07 come under status alone
                        finishWithResult(bundle);
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") && deviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                            if(appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData.transactionType.equalsIgnoreCase("COLLECT") ){ //P2P COLLECT
                                appLocalData.reqFlag = AppConstants.REQ_FLAG_REGISTRATION;
                                appLocalData.virtualAddress = deviceResponse.userInfo.tempVPA;
                                appLocalData.merchantTxnId = DeviceInfo.getInstance().generateUuid();
                                Intent i = new Intent(TransactionActivity.this, RegistrationAccountList.class);
                                i.putExtras(appLocalDataToBundle(appLocalData));
                                startActivityForResult(i, AppConstants.REQUEST_CODE_REGISTRATION_ACCOUNTS);
                            }else if(appLocalData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_MERCHANT)
                                    && appLocalData.transactionType.equalsIgnoreCase("COLLECT")){//P2P COLLECT(ME)
                                appLocalData.reqFlag = AppConstants.REQ_FLAG_REGISTRATION;
                                appLocalData.virtualAddress = deviceResponse.userInfo.tempVPA;
                                appLocalData.merchantTxnId = DeviceInfo.getInstance().generateUuid();
                                Intent i = new Intent(TransactionActivity.this, RegistrationAccountList.class);
                                i.putExtras(appLocalDataToBundle(appLocalData));
                                startActivityForResult(i, AppConstants.REQUEST_CODE_REGISTRATION_ACCOUNTS);
                            }else {
                                mbundle.putString("virtualAddress",deviceResponse.userInfo.tempVPA);
                                mbundle.putString("mobileNo",deviceResponse.userInfo.mobileNumber);
                                launchAccountSelection(mbundle);
                            }
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") && deviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                        // DR with SNN, DN with SNM, and any combination not matched here all go to
                        // VerifyActivity with the parsed deviceResponse.
                        launchVerifyActivity(deviceResponse, mbundle);
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DN") && deviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                        launchVerifyActivity(deviceResponse, mbundle);
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("F") || deviceResponse.deviceStatus.equalsIgnoreCase("MC05")) {
                        bundle = data.getExtras();
                        bundle.putString("status", deviceResponse.deviceStatus);
                        bundle.putString("statusDesc", deviceResponse.statusDesc);
                        bundle.putString("pgMeTrnRefNo", merchantTxnId);
                        finishWithResult(bundle);
                    } else {
                        launchVerifyActivity(deviceResponse, mbundle);
                    }

                } catch (Exception exception) {
                    // Any exception while reading or routing the check result becomes a technical
                    // error.
                    sendTechnicalError();
                }
            } else if (requestCode == 108 && resultCode == RESULT_OK && data != null) {
                // Verification (108), payment (111) and account selection (109) results are passed
                // through unchanged as this activity's result.
                finishWithResult(data.getExtras());
            } else if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
                finishWithResult(data.getExtras());
            } else if (requestCode == 112 && resultCode == RESULT_OK && data != null) {
                // An MC07 status from PayUsingOtherAppActivity returns early and leaves this
                // activity open instead of finishing; any other status is passed through.
                if (data.getExtras().getString("status").equals("MC07")) {
                    return;
                }
                finishWithResult(data.getExtras());
            }else if (requestCode == 109 && resultCode == RESULT_OK && data != null) {
                finishWithResult(data.getExtras());
            }else if(requestCode == AppConstants.REQUEST_CODE_REGISTRATION_ACCOUNTS && resultCode == RESULT_OK && data != null){
                Bundle mBundle = data.getExtras();
                // On status "S", the account list JSON is parsed and the first account whose
                // defAccFlag is "T" or "C" (ignoring case) is paid from. Any other status is
                // returned unchanged.
                if (mBundle.getString("status").equals("S")) {
                    //pay api call
                    Type listType = new TypeToken<List<AccountDetails>>() {
                    }.getType();
                    List<AccountDetails> accListResult = new Gson().fromJson(mBundle.getString("accList"), listType);
                    for (int i = 0; i < accListResult.size(); i++) {
                        if (accListResult.get(i).defAccFlag.equalsIgnoreCase("T") || accListResult.get(i).defAccFlag.equalsIgnoreCase("C")) {
                            appLocalData.accId = "" + accListResult.get(i).accountId;

                            // The registration step replaced merchantTxnId with a UUID, so it is
                            // restored from merchantTxnID before PayActivity starts as request
                            // 111. The return stops the loop after the first match.
                            appLocalData.merchantTxnId = appLocalData.merchantTxnID;
                            appLocalData.txnNote = appLocalData.transactionDesc;
                            Intent payIntent = new Intent(TransactionActivity.this, PayActivity.class);
                            payIntent.putExtras(appLocalDataToBundle(appLocalData));
                            startActivityForResult(payIntent, 111);
                            return;
                        }
                    }
                    sendTechnicalError(); // no default account to pay from
                } else {
                    finishWithResult(data.getExtras());
                }
            } else if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
                // These defaults stand if parsing yields nothing: status starts as "Failure" and
                // the other fields start empty.
                String txnId = "";
                String respCode = "";
                String approvalNo = "";
                String status = "Failure";
                String trnRefNo = "";
                try {

                    String str = data.getStringExtra("response");
                    try {
                        // The reply string is read key by key through
                        // CommonUtils.upiResponseValue. If any read throws, every field is instead
                        // taken from the reply's extras under different key names (txnID,
                        // respCode, approvalNo, status, trnRefNo).
                        txnId = CommonUtils.upiResponseValue(str, "txnId");
                        respCode = CommonUtils.upiResponseValue(str, "responseCode");
                        approvalNo = CommonUtils.upiResponseValue(str, "ApprovalRefNo");
                        status = CommonUtils.upiResponseValue(str, "Status");
                        trnRefNo = CommonUtils.upiResponseValue(str, "txnRef");
                    } catch (Exception e) {

                        Bundle resultExtras = data.getExtras();

                        txnId = resultExtras.getString("txnID");
                        respCode = resultExtras.getString("respCode");
                        approvalNo = resultExtras.getString("approvalNo");
                        status = resultExtras.getString("status");
                        trnRefNo = resultExtras.getString("trnRefNo");

                    }

                    // The result uses a fixed key set: txnId becomes orderNo, txnRef becomes refId
                    // and Status becomes status. Keys this flow has no value for are sent empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("pgMeTrnRefNo", "");
                    bundle.putString("orderNo", txnId);
                    bundle.putString("txnAmount", "");
                    bundle.putString("tranAuthdate", "");
                    bundle.putString("status", status);
                    bundle.putString("statusDesc", "");
                    bundle.putString("responsecode", respCode);
                    bundle.putString("approvalCode", approvalNo);
                    bundle.putString("payerVA", "");
                    bundle.putString("npciTxnId", "");
                    bundle.putString("refId", trnRefNo);

                    bundle.putString("add1", "");
                    bundle.putString("add2", "");
                    bundle.putString("add3", "");
                    bundle.putString("add4", "");
                    bundle.putString("add5", "");
                    bundle.putString("add6", "");
                    bundle.putString("add7", "");
                    bundle.putString("add8", "");
                    bundle.putString("add9", "");
                    bundle.putString("add10", "");

                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    // The raw reply string is also returned under "response", alongside the mapped
                    // keys.
                    intent.putExtra("response", data.getStringExtra("response"));
                    setResult(RESULT_OK, intent);
                    finish();
                    // This branch sets the result and finishes itself instead of going through
                    // finishWithResult.
                    return;
                } catch (Exception e) {
                    sendTechnicalError();
                }
            }
        } catch (Exception exception) {
            // Exceptions from any branch outside the inner handlers end in sendTechnicalError.
            sendTechnicalError();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the request through cancelTransaction with the current data instead of the
        // default finish.
        cancelTransaction(appLocalData);
    }
}
