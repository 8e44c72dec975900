/*
 * Runs device verification for a UPI payment flow, turning the launch extras into an AppLocalData,
 * offering a SIM slot, and sending a registration or update SMS through that SIM. After the SMS a
 * device check runs again, and its device and SIM status codes decide which screen comes next.
 * VerifyPresenter holds the SIM selection and verification logic and calls back into this activity
 * through the VerifyContract.VerifyView methods. Each next step is another activity started for a
 * result, and onActivityResult routes on the request code. The two BroadcastReceivers turn SMS
 * sent and delivered reports into retry dialogs or the next device check, and the flow ends by
 * handing a result bundle back to the caller and finishing.
 */
package com.belretec.modules.initial.verify;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.R2;
import com.belretec.api.CheckDevice;
import com.belretec.api.DeregisterProfile;
import com.belretec.api.PayActivity;
import com.belretec.api.RegistrationAccountList;
import com.belretec.api.SecretDetails;
import com.belretec.api.UpdateDevice;
import com.belretec.api.utils.CryptoHelper;
import com.belretec.api.utils.DeviceInfoHelper;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.CommonUtils;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Logger;
import com.belretec.common.UiUtil;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.common.data.preferences.SharedPreferenceHelper;
import com.belretec.modules.accounts.addvpa.RegisterVPAActivity;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.belretec.modules.checkvpa.PayUsingOtherAppActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends BaseActivity implements View.OnClickListener, VerifyContract.VerifyView {

    @BindView(R2.id.contentRelativeLayout)
    RelativeLayout contentRelativeLayout;
    @BindView(R2.id.animateRelativeLayout)
    RelativeLayout animateRelativeLayout;
    @BindView(R2.id.primarySimLinearLayout)
    LinearLayout primaryLinearLayout;
    @BindView(R2.id.primarySimImageView)
    ImageView primaryImageView;
    @BindView(R2.id.primarySimTextView)
    TextView primaryProviderTextView;
    @BindView(R2.id.secondarySimLinearLayout)
    LinearLayout secondaryLinearLayout;
    @BindView(R2.id.secondarySimImageView)
    ImageView simTwoImageView;
    @BindView(R2.id.secondarySimTextView)
    TextView secondaryProviderTextView;
    @BindView(R2.id.submitImageView)
    Button submitImageView;
    @BindView(R2.id.sandClockImageView)
    ImageView sandClockImageView;
    @BindView(R2.id.circleImageView)
    ImageView circleImageView;
    @BindView(R2.id.noSimCardLayout)
    RelativeLayout noSimCardLayout;
    @BindView(R2.id.noSimCardTextView)
    TextView noSimCardTextView;
    @BindView(R2.id.rootedDeviceLayout)
    RelativeLayout rootedDeviceLayout;
    @BindView(R2.id.rootedDeviceTextView)
    TextView rootedDeviceTextView;
    @BindView(R2.id.notesLayout)
    LinearLayout notesLayout;
    @BindView(R2.id.noteHeaderTextView)
    TextView noteHeaderTextView;
    @BindView(R2.id.noteOneTextView)
    TextView noteOneTextView;
    @BindView(R2.id.noteTwoTextView)
    TextView noteTwoTextView;
    @BindView(R2.id.descTextView)
    TextView descTextView;
    @BindView(R2.id.noteTextView)
    TextView noteTextView;
    @BindView(R2.id.declineTextView)
    TextView declineTextView;
    @BindView(R2.id.acceptTextView)
    TextView acceptTextView;
    @BindView(R2.id.smsLayout)
    RelativeLayout smsLayout;
    @BindView(R2.id.mobileNoLayout)
    RelativeLayout mobileNoLayout;
    @BindView(R2.id.updateDeviceLayout)
    RelativeLayout updateDeviceLayout;
    @BindView(R2.id.existingMobileLayout)
    RelativeLayout existingMobileLayout;
    @BindView(R2.id.securityQuestionTextView)
    TextView securityQuestion;
    @BindView(R2.id.mobileNumberEditText)
    EditText mobileNumberEditText;
    @BindView(R2.id.securityAnswerEditText)
    EditText securityAnswerEditText;
    @BindView(R2.id.submitUpdateButton)
    Button submitUpdateButton;
    @BindView(R2.id.reVerifyNoteTwoTextView)
    TextView reVerifyNoteTwoTextView;
    @BindView(R2.id.reVerifyNoteOneTextView)
    TextView reVerifyNoteOneTextView;
    @BindView(R2.id.reVerifyNoteTitle)
    TextView reVerifyNoteTitle;
    @BindView(R2.id.reverifyTitle)
    TextView reverifyTitle;
    @BindView(R2.id.vpaTextView)
    TextView vpaTextView;
    @BindView(R2.id.mobileNumberTextView)
    TextView mobileNumberTextView;
    @BindView(R2.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;
    @BindView(R2.id.newRegisterButton)
    TextView newRegisterButton;
    @BindView(R2.id.infoSecurityQuestionImageView)
    ImageView infoSecurityQuestionImageView;
    @BindView(R2.id.dividerView)
    View dividerView;
    @BindView(R2.id.skipTextView)
    TextView skipTextView;
    @BindView(R2.id.termsConditionTextView)
    TextView termsConditionTextView;
   @BindView(R2.id.otherAppButton)
    TextView otherAppButton;
   @BindView(R2.id.headertextView)
    TextView headerTextView;
    @BindView(R2.id.infomobileNoImageview)
    ImageView infomobileNoImageview;

    @BindView(R2.id.headerImageView_1)
    ImageView headerImageView1;
    /**
     * Created first thing in onCreate; showDeviceDetails, the click handlers and
     * sendRegistrationSms all depend on its SIM choice, so it must never be null once the activity
     * is running.
     */
    private VerifyPresenter presenter;
    private String logTag = getClass().getSimpleName();
    /**
     * The launch extras themselves, not a copy made here; startRegisterVpa and handleDeviceStatus
     * add keys to it before passing it on, so it builds up state across steps.
     */
    private Bundle requestBundle;
    int simSlot = 0;

    SharedPreferenceHelper prefHelper;
    /**
     * Latest device-check outcome. A 201 result replaces it, and a 102 result writes the security
     * question into it, so it must already be set before secret details return.
     */
    CheckDeviceResponse deviceResponse;
    String merchantId;
    String merchantKey;
    String apiType;
    String merchantTxnId;
    /**
     * Working copy of the request that the other-app button, account list, payment and deregister
     * steps read and change in place.
     */
    AppLocalData localData;

    /**
     * One receiver instance serves both the registration and the update SMS; each tells the two
     * apart by the broadcast action it receives.
     */
    BroadcastReceiver smsDeliveryReceiver = new SmsDeliveryReceiver();
    BroadcastReceiver smsSentReceiver = new SmsSentReceiver();
    /**
     * Set only after a successful deregister (401 with status S); it makes the DN/SNN branch of
     * the next device check hide the SMS layout instead of just showing the content layout.
     */
    boolean registrationSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any bound view is used below.
        setContentView(R.layout.yes_sdk_activity_verify);

        presenter = new VerifyPresenter(this);
        prefHelper = SharedPreferenceHelper.getInstance();
        requestBundle =  getIntent().getExtras();
        // Builds the local model from the same extras that requestBundle refers to; the three
        // lines below copy add2, add3 and mid into the named fields that updateOtherAppVisibility
        // and onClick read.
        localData = bundleToAppLocalData( requestBundle);
       localData.isShowIntent =localData.add2;
       localData.isShowCollectOrIntentP2M =localData.add3;
       localData.merchantId=localData.mid;

        // Merchant id comes from the "mid" extra, but it is later sent onward under the key
        // "merchantId".
        merchantId = getIntent().getExtras().getString("mid");
        merchantKey = getIntent().getExtras().getString("merchantKey");
        merchantTxnId =requestBundle.getString("merchantTxnID");
        apiType = getIntent().getExtras().getString("apiType");
        // Only an apiType of "transaction" (any case) shows the other-app button and hides skip;
        // updateOtherAppVisibility can then hide the button again, so the order of these lines
        // matters.
        if(  apiType!=null) {
            if ( apiType.equalsIgnoreCase("transaction")) {
                otherAppButton.setVisibility(View.VISIBLE);
                skipTextView.setVisibility(View.INVISIBLE);
               updateOtherAppVisibility();
            }
        }



        // With no SIM serial reported, only the no-SIM layout is shown and no device status is
        // handled; otherwise the "update_details" parcel is dispatched as a CheckDeviceResponse,
        // and handleDeviceStatus reads its fields directly, so that extra has to be present.
        if (getIntent().getExtras() != null) {
            if (!DeviceInfo.getInstance().hasSimSerial()) {
                showRootedDevice();
            } else {
                Logger.logObject(getIntent().getExtras().getParcelable("update_details"));
                handleDeviceStatus((CheckDeviceResponse) getIntent().getExtras().getParcelable("update_details"));
            }
        }

        // Listeners are attached after the dispatch above, so any screen it opens is already
        // showing before taps are handled.
        setClickListeners();

    }


    /**
     * Works out whether the pay-with-other-app button is shown. A stored pay-through-other-app
     * preference always hides it; otherwise paymentType, transactionType and the show-intent flag
     * choose, and with no paymentType it is hidden.
     */
    private void updateOtherAppVisibility() {
        SharedPreferenceHelper    prefHelper = SharedPreferenceHelper.getInstance();
        if(prefHelper.isPayThroughOtherApp()) {
            // Only reached when the preference is true, so this always resolves to GONE.
            otherAppButton.setVisibility(prefHelper.isPayThroughOtherApp() ? View.GONE : View.VISIBLE);

        } else
        if (localData.paymentType != null) {
            // All comparisons ignore case, and transactionType and isShowIntent are dereferenced
            // with no null check, so both must be set whenever paymentType is. Example:
            // paymentType "p2p", transactionType "pay" and the P2P show-intent constant make the
            // button visible.
            if (localData.paymentType.equalsIgnoreCase("P2P")
                    && localData.transactionType.equalsIgnoreCase("PAY")
                    && localData.isShowIntent.equalsIgnoreCase(AppConstants.P2P_SHOW_INTENT)) {
                otherAppButton.setVisibility(View.VISIBLE);
            }  else if (localData.paymentType.equalsIgnoreCase("P2P")
                    && localData.transactionType.equalsIgnoreCase("PAY")
                    && localData.isShowIntent.equalsIgnoreCase(AppConstants.P2P_HIDE_INTENT)) {

                otherAppButton.setVisibility(View.GONE);

            } else if (localData.paymentType.equalsIgnoreCase(AppConstants.P2M)
                    && localData.transactionType.equalsIgnoreCase("PAY")
                    && localData.isShowIntent.equalsIgnoreCase(AppConstants.P2M_SHOW_INTENT)) {
                otherAppButton.setVisibility(View.VISIBLE);
            }else if (localData.paymentType.equalsIgnoreCase(AppConstants.P2M)
                    && localData.transactionType.equalsIgnoreCase("PAY")
                    && localData.isShowIntent.equalsIgnoreCase(AppConstants.P2M_HIDE_INTENT)) {
                otherAppButton.setVisibility(View.GONE);
            } else if ( localData.transactionType.equalsIgnoreCase("COLLECT")) {
                otherAppButton.setVisibility(View.GONE);
            }else {
                // Any combination not matched above, such as PAY with an unrecognized intent flag,
                // falls back to the preference, which is false on this path, so the button shows.
                otherAppButton.setVisibility(prefHelper.isPayThroughOtherApp() ? View.GONE : View.VISIBLE);
            }
        } else {
            // No payment type means no direct payment can be built, so the button stays hidden.
            otherAppButton.setVisibility(View.GONE);
        }
    }


    public void startUpiPayment( Bundle bundle){
        try {

            // The payee address is taken from the first complete source, in this order: a direct
            // VPA, then an Aadhaar number, then account number plus IFSC, then mobile plus MMID.
            // The last three are formatted through string resources.
            String payeeAddress = "";

            //Bundle values appended in a string
            if( isValidString( bundle.getString("payeePayAddress"))) {
                payeeAddress = bundle.getString("payeePayAddress");
                Logger.logDebug("@VPA", payeeAddress);
            } else if( isValidString( bundle.getString("payeeAadhaarNo"))){
                payeeAddress = getString(R.string.yes_sdk_aadhar_vpa,bundle.getString("payeeAadhaarNo"));
                Logger.logDebug("@AadhaarNoVPA", payeeAddress);
            } else if( isValidString(bundle.getString("payeeAccntNo")) && isValidString( bundle.getString("payeeIFSC"))){
                payeeAddress = getString(R.string.yes_sdk_account_ifsc_vpa, bundle.getString("payeeAccntNo"), bundle.getString("payeeIFSC"));
                Logger.logDebug("@AccntNoVPA", payeeAddress);
            } else if( isValidString( bundle.getString("payeeMobileNo")) && isValidString( bundle.getString("payeeMMID"))){
                payeeAddress = getString(R.string.yes_sdk_mobile_mmid_vpa, bundle.getString("payeeMobileNo"), bundle.getString("payeeMMID"));
                Logger.logDebug("@MobileNoVPA", payeeAddress);
            } else {
                // No usable payee source: the user sees a toast and nothing is launched, and the
                // activity stays open.
                Toast.makeText(this, R.string.yes_sdk_invalid_payee_details, Toast.LENGTH_SHORT).show();
                return;
            }

            // Every value is percent-encoded with Uri.encode, and a missing key becomes an empty
            // value. Example: payeePayAddress "a@b" and amount "10.00" give "pa=a%40b" and
            // "am=10.00". "mam" is always left empty, and an empty refurl is replaced by the
            // default reference URL.
            String str = "upi://pay?pa=" + Uri.encode(payeeAddress) +
                    "&pn=" + Uri.encode(bundle.getString("payeeName", "")) +
                    "&mc=" + Uri.encode(bundle.getString("merchantCatCode", "")) +
                    "&tr=" + Uri.encode(bundle.getString("merchantTxnID", "")) +
                    "&tn=" + Uri.encode(bundle.getString("transactionDesc", "")) +
                    "&am=" + Uri.encode(bundle.getString("amount", "")) +
                    "&mam=" +
                    "&cu=" + Uri.encode(bundle.getString("currency", "")) +
                    "&url=" + Uri.encode((bundle.getString("refurl", "").isEmpty())?AppConstants.DEFAULT_REF_URL:bundle.getString("refurl")) +
                    "&";

            Intent uriIntent = new Intent(Intent.ACTION_VIEW);
            uriIntent.setData(Uri.parse(str));
            Intent chooser = Intent.createChooser(uriIntent, "Pay with");
            // check if intent resolves
            if(null != uriIntent.resolveActivity(getPackageManager())) {
                startActivityForResult(chooser, 110);
            }
            else {
                sendNoIntentAppError();
            }
        } catch (Exception ignore){
            // Any failure while reading the bundle or building the URI is reported to the caller
            // as a technical error.
            sendTechnicalError();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1004 is handled. A single denied permission ends the method with no
        // message, and an empty result, as when the request is cancelled, fails the length check,
        // so the device check starts only when every requested permission was granted.
        if (requestCode == 1004) {
            for (int i = 0; i <= grantResults.length- 1; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }

            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                // DeviceInfo is initialised again before the check, so the SIM and device data it
                // gives reflect the permissions just granted.
                DeviceInfo.init(this);
                startCheckDevice();
            }
        }
    }

    private void setClickListeners() {
        infoSecurityQuestionImageView.setOnClickListener(this);
        infomobileNoImageview.setOnClickListener(this);
        primaryLinearLayout.setOnClickListener(this);
        secondaryLinearLayout.setOnClickListener(this);
        submitImageView.setOnClickListener(this);
        acceptTextView.setOnClickListener(this);
        declineTextView.setOnClickListener(this);
        submitUpdateButton.setOnClickListener(this);
        infoVpaMobileImageView.setOnClickListener(this);
        newRegisterButton.setOnClickListener(this);
        // The retry control hides the error view and resubmits whichever SIM the presenter
        // currently holds.
        tryAgainTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorContentView.setVisibility(View.GONE);
                presenter.submitSelectedSim();
            }
        });
        skipTextView.setOnClickListener(this);
        termsConditionTextView.setOnClickListener(this);
        otherAppButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click before dispatching on the view id.
        hideKeyboard();
        int i = view.getId();
        if (i == R.id.submitImageView) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Mobile_Verification");
            presenter.submitSelectedSim();
        } else if (i == R.id.primarySimLinearLayout) {
            // A slot whose carrier text is empty cannot be chosen, so tapping an empty slot does
            // nothing.
            if (!primaryProviderTextView.getText().toString().isEmpty())
                selectPrimarySim();
        } else if (i == R.id.secondarySimLinearLayout) {
            if (!secondaryProviderTextView.getText().toString().isEmpty())
                selectSecondarySim();
        } else if (i == R.id.acceptTextView) {
            presenter.onReVerifyClicked();
        } else if (i == R.id.declineTextView) {
            finish();
        } else if (i == R.id.submitUpdateButton) {
            // The one update button has two roles: while the mobile-number layout is visible it
            // starts re-verification, otherwise it submits the device or SIM update.
            if (mobileNoLayout.getVisibility() == View.VISIBLE)
                presenter.onReVerifyClicked();
            else
                presenter.onSubmitUpdate();
        } else if (i == R.id.infoVpaMobileImageView) {
            presenter.onSmsClicked();
        } else if (i == R.id.newRegisterButton) {
            // Starts deregistration of the existing profile so that a new UPI id can be
            // registered; the outcome returns under request code 401.
            startDeregister(localData);
        } else if (i == R.id.infoSecurityQuestionImageView) {
            presenter.onSkipClicked();
        } else if (i == R.id.infomobileNoImageview) {
            onMobileInfoClick();
        } else if (i == R.id.skipTextView) {
            // Skip cancels the transaction through the same path as the back button.
            cancelTransaction(localData);

        } else if (i == R.id.termsConditionTextView) {
            // Opens the terms document in whatever app handles ACTION_VIEW for that URI.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://bank.example/pdf/tnc_upi_pdf")));

        }else if (i == R.id.otherAppButton) {

            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            // P2P PAY and P2M requests flagged ME_INTENT go straight to an external UPI app
            // through startUpiPayment; every other request opens PayUsingOtherAppActivity with
            // apiType set, and its result comes back under 112. paymentType is read with no null
            // check, so it must be set before this button can be tapped.
            if (localData.paymentType.equalsIgnoreCase("P2P") &&
                    localData.transactionType.equalsIgnoreCase( "PAY")){

                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_intent_registration");
                startUpiPayment(requestBundle);

            }else if (localData.paymentType.equalsIgnoreCase(AppConstants.P2M) &&
                    localData.isShowCollectOrIntentP2M.equalsIgnoreCase( "ME_INTENT")){

                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_collect_registration");
                startUpiPayment(requestBundle);


            }else {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_intent_registration");

                localData.apiType = "transaction_type";

                Intent intent = new Intent(VerifyActivity.this, PayUsingOtherAppActivity.class);

                intent.putExtras(appLocalDataToBundle(localData));
                startActivityForResult(intent, 112);
            }




        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The home button finishes with no result set, whereas back and skip go through
        // cancelTransaction.
        if (i == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showSmsScreen() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }

    @Override
    public void showSkipScreen() {
        showAlert(getString(R.string.yes_sdk_tooltip_your_secret_question));
    }

    /**
     * Shows the same mobile tooltip as showSmsScreen, but is called directly from a click rather
     * than by the presenter.
     */
    public void onMobileInfoClick() {

        showAlert(getString(R.string.yes_sdk_tooltip_mobile));


    }

    @Override
    public void showSimSelection() {
        dividerView.setVisibility( View.VISIBLE);

    }

    /**
     * Updates the look of both slots so only one appears selected, and passes slot 1 to the
     * presenter, whose selected SIM sendRegistrationSms later reads.
     */
    public void selectPrimarySim() {
        primaryImageView.setImageResource(R.drawable.yes_sdk_ic_sim_selected);
        primaryProviderTextView.setTextColor(getResources().getColor(R.color.yes_sdk_black));
        primaryImageView.setSelected(true);
        presenter.chooseSim(1);
        simTwoImageView.setImageResource(R.drawable.yes_sdk_ic_sim_normal);
        secondaryProviderTextView.setTextColor(getResources().getColor(R.color.yes_sdk_sim));
        simTwoImageView.setSelected(false);
    }

    /**
     * Mirror of selectPrimarySim for slot 2; the presenter is told 2, and the primary slot is
     * drawn as unselected.
     */
    public void selectSecondarySim() {
        simTwoImageView.setImageResource(R.drawable.yes_sdk_ic_sim_selected);
        secondaryProviderTextView.setTextColor(getResources().getColor(R.color.yes_sdk_black));
        primaryImageView.setSelected(false);
        presenter.chooseSim(2);
        primaryImageView.setImageResource(R.drawable.yes_sdk_ic_sim_normal);
        primaryProviderTextView.setTextColor(getResources().getColor(R.color.yes_sdk_sim));
        simTwoImageView.setSelected(true);
    }

    public void showContentLayout() {
        contentRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVerifiedDevice(CheckDeviceResponse details) {
        // The SMS is sent before the progress dialog is shown; the dialog is dismissed later by a
        // receiver outcome or by the failure handler that sendRegistrationSms posts.
        sendRegistrationSms(details.smsGateWayNo,details.smsGateWayContent,details.smsGateWayKey);
        contentRelativeLayout.setVisibility(View.GONE);
        showProgressDialog(R.string.yes_sdk_loading);
    }

    @Override
    public void showReVerifyDetails(CheckDeviceResponse response) {
        // Same order as showVerifiedDevice, but for the update SMS, whose delivery leads to the
        // update-SIM screen rather than a new device check.
        sendUpdateSms(response);
        contentRelativeLayout.setVisibility(View.GONE);
        showProgressDialog(R.string.yes_sdk_loading);
    }

    @Override
    public void setPrimaryProvider(String providerName) {
        primaryProviderTextView.setText(providerName);
    }

    @Override
    public void setSecondaryProvider(String providerName) {
        secondaryProviderTextView.setText(providerName);
    }

    @Override
    public void showNoSecondarySim() {
        noteTwoTextView.setVisibility(View.VISIBLE);
        simTwoImageView.setVisibility(View.GONE);
        secondaryProviderTextView.setVisibility(View.GONE);
    }

    @Override
    public void showRootedDevice() {
        // Used both when no SIM serial is reported and when the presenter calls it; the content is
        // hidden and only the no-SIM message remains.
        contentRelativeLayout.setVisibility(View.GONE);
        noSimCardLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoPrimarySim() {
        noteTwoTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSmsLayout() {
        primaryLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMobileNoLayout() {
        secondaryLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDeviceDetails(DeviceDetails details) {

        // Chooses the starting slot. With both slots enabled, or neither, the primary is chosen;
        // with only slot two enabled the secondary is chosen even though primary data exists.
        // Example: primary data present, slot one off and slot two on leads to selectSecondarySim.
        if (details.primarySimData != null) {
            primaryProviderTextView.setText(details.primarySimData.carrierName);

            if ( DeviceInfo.getInstance().isSlotTwoEnabled() && DeviceInfo.getInstance().isSlotOneEnabled()) {
                selectPrimarySim();
            } else if ( DeviceInfo.getInstance().isSlotTwoEnabled()) {
                selectSecondarySim();
            } else {
                selectPrimarySim();
            }
        }

        // If only secondary data exists, the secondary slot is selected, so one slot is always
        // chosen whenever either slot has data.
        if (details.secondarySimData != null) {
            secondaryProviderTextView.setText(details.secondarySimData.carrierName);
            if (details.primarySimData == null)
                selectSecondarySim();
        }


    }

    /**
     * Device-change form: the update layout is shown without the existing-mobile section.
     * showUpdateSim is the SIM-change form that shows that section; each logs its own analytics
     * event.
     */
    @Override
    public void showExistingMobileLayout() {
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("update_profile_device_draft");
        mobileNoLayout.setVisibility(View.GONE);
        reVerifyNoteOneTextView.setText( getResourceString(R.string.yes_sdk_update_device));
        updateDeviceLayout.setVisibility(View.VISIBLE);
        contentRelativeLayout.setVisibility(View.GONE);
        existingMobileLayout.setVisibility(View.GONE);
    }

    @Override
    public void showReVerifyNotes() {
        reVerifyNoteOneTextView.setText( getResourceString(R.string.yes_sdk_update_device));
    }

    @Override
    public void showVerificationForm() {
        smsLayout.setVisibility(View.VISIBLE);
        contentRelativeLayout.setVisibility(View.GONE);
    }

    public void hideSmsLayout() {
        smsLayout.setVisibility(View.GONE);
        contentRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shown once the update SMS is reported delivered, so the user can submit the SIM change.
     */
    public void showUpdateSim() {
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("update_profile_sim_draft");
        mobileNoLayout.setVisibility(View.GONE);
        updateDeviceLayout.setVisibility(View.VISIBLE);
        contentRelativeLayout.setVisibility(View.GONE);
        existingMobileLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getMobileNumber() {
        return mobileNumberEditText.getText().toString();
    }


    @Override
    public String getSecurityAnswer() {
        return securityAnswerEditText.getText().toString();
    }

    @Override
    public void showStatusMessage(String message) {
        noteTextView.setText( message);
    }




    /**
     * Adds merchant id, key, a fresh transaction id and apiType to requestBundle itself and
     * launches VPA registration under 106, whose result always finishes this activity.
     */
    public void startRegisterVpa() {
        Intent i = new Intent(VerifyActivity.this, RegisterVPAActivity.class);
        requestBundle.putString("merchantId", merchantId);
        requestBundle.putString("enckey", merchantKey);
        requestBundle.putString("merchantTxnId", UiUtil.generateTransactionId());
        requestBundle.putString("apiType",apiType);
        i.putExtras(requestBundle);
        launchIntentForResult(i, 106);
    }

    // SMS SENT APIS
    public void sendUpdateSms(CheckDeviceResponse response) {
        try{
            String SENT = "SMS_SENT_UPDATE";
            String DELIVERED = "SMS_DELIVERED_UPDATE";
            // The sent and delivered PendingIntents differ only in their actions, which the
            // receivers use to tell the update path apart from registration.
            PendingIntent sentPI = PendingIntent.getBroadcast(VerifyActivity.this, 0,
                    new Intent(SENT), 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(VerifyActivity.this, 0,
                    new Intent(DELIVERED), 0);

            // ---when the SMS has been sent---
            registerReceiver(smsSentReceiver, new IntentFilter(SENT));

            // ---when the SMS has been delivered---
            registerReceiver(smsDeliveryReceiver, new IntentFilter(DELIVERED));
            String smsTo = response.smsGateWayNo;
            String enckey = response.smsGateWayKey;
            String smsMessage = response.smsGateWayContent;
            String flowSimId =response.flowSimId;
            // Only the prefix of the ICCID is compared, both here and for each active subscription
            // below.
            final String simPrefix = DeviceInfo.getInstance().extractPrefix(flowSimId);

            try {

                // Check which sim is On
                String simStatePair = DeviceInfo.getInstance().resolveSimSlot(simPrefix);
                prefHelper.setSimStatePair(simStatePair);
                SharedPreferences pref = getSharedPreferences("SIMSTATE", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("SIMSTATE", simStatePair);
                // commit writes synchronously, so the stored slot is on disk before the SMS goes
                // out.
                editor.commit();

                // Per-subscription SMS managers need API 22; older devices use the default
                // SmsManager and record the fixed pair D1S1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                    SubscriptionManager localSubscriptionManager = SubscriptionManager.from(getApplicationContext());
                    List localList = localSubscriptionManager.getActiveSubscriptionInfoList();

                    // Only the first two active subscriptions are checked. If the list holds a
                    // single entry and its prefix does not match, get(1) throws
                    // IndexOutOfBoundsException, which lands in the catch below and sends through
                    // the default manager instead.
                    SubscriptionInfo simInfo = (SubscriptionInfo) localList.get(0);

                    if (DeviceInfo.getInstance().extractPrefix(simInfo.getIccId()).equalsIgnoreCase(simPrefix)) {
                        SmsManager smsManagerFirst = SmsManager.getSmsManagerForSubscriptionId(simInfo.getSubscriptionId());
                        // The payload joins device id, SIM ICCID, Android id, MAC and Bluetooth
                        // address with "|" and encrypts it with the server-supplied key bytes. The
                        // Base64 output uses NO_WRAP, and URLEncoder then turns '+', '/' and '='
                        // into %2B, %2F and %3D.
                        String encryptedUniqueDeviceData = DeviceInfoHelper.getDeviceId(this) + "|" + DeviceInfoHelper.getSimIccId(this) + "|" + DeviceInfo.getInstance().getAndroidId() + "|" + DeviceInfo.getInstance().getMacAddress() + "|" + DeviceInfo.getInstance().getBluetoothAddress();
                        CryptoHelper cryptoHelper = new CryptoHelper();
                        byte[] encryptedData = cryptoHelper.encryptAes(encryptedUniqueDeviceData.getBytes(), enckey.getBytes());

                        smsManagerFirst.sendTextMessage(smsTo, null, smsMessage + " " + java.net.URLEncoder.encode(Base64.encodeToString(encryptedData,Base64.NO_WRAP), "utf-8") , sentPI, deliveredPI);

                    } else if (DeviceInfo.getInstance().extractPrefix(((SubscriptionInfo) localList.get(1)).getIccId()).equalsIgnoreCase(simPrefix)) {
                        SubscriptionInfo simInfo2 = (SubscriptionInfo) localList.get(1);
                        SmsManager smsManagerSecond = SmsManager.getSmsManagerForSubscriptionId(simInfo2.getSubscriptionId());
                        String encryptedUniqueDeviceData = DeviceInfoHelper.getDeviceId(this) + "|" + DeviceInfoHelper.getSimIccId(this) + "|" + DeviceInfo.getInstance().getAndroidId() + "|" + DeviceInfo.getInstance().getMacAddress() + "|" + DeviceInfo.getInstance().getBluetoothAddress();
                        CryptoHelper cryptoHelper = new CryptoHelper();
                        byte[] encryptedData = cryptoHelper.encryptAes(encryptedUniqueDeviceData.getBytes(), enckey.getBytes());

                        smsManagerSecond.sendTextMessage(smsTo, null, smsMessage + " " + java.net.URLEncoder.encode(Base64.encodeToString(encryptedData,Base64.NO_WRAP), "utf-8"), sentPI, deliveredPI);

                    } else {
                        // No subscription matched the prefix, so the fixed pair D1S1 is stored and
                        // the default SMS manager is used.
                        String SIM_STATE = "D1S1";
                        prefHelper.setSimStatePair(SIM_STATE);
                        SharedPreferences pref1 = getSharedPreferences("SIMSTATE", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref1.edit();
                        editor1.putString("SIMSTATE", SIM_STATE);
                        editor1.commit();
                        SmsManager smsManagerDefault = SmsManager.getDefault();
                        String encryptedUniqueDeviceData = DeviceInfoHelper.getDeviceId(this) + "|" + DeviceInfoHelper.getSimIccId(this) + "|" + DeviceInfo.getInstance().getAndroidId() + "|" + DeviceInfo.getInstance().getMacAddress() + "|" + DeviceInfo.getInstance().getBluetoothAddress();
                        CryptoHelper cryptoHelper = new CryptoHelper();
                        byte[] encryptedData = cryptoHelper.encryptAes(encryptedUniqueDeviceData.getBytes(), enckey.getBytes());

                        smsManagerDefault.sendTextMessage(smsTo, null, smsMessage + " " + java.net.URLEncoder.encode(Base64.encodeToString(encryptedData,Base64.NO_WRAP),"utf-8"), sentPI, deliveredPI);

                    }

                } else {

                    String SIM_STATE = "D1S1";
                    prefHelper.setSimStatePair(SIM_STATE);
                    SharedPreferences pref1 = getSharedPreferences("SIMSTATE", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref1.edit();
                    editor1.putString("SIMSTATE", SIM_STATE);
                    editor1.commit();
                    SmsManager smsManagerDefault = SmsManager.getDefault();
                    String encryptedUniqueDeviceData = DeviceInfoHelper.getDeviceId(this) + "|" + DeviceInfoHelper.getSimIccId(this) + "|" + DeviceInfo.getInstance().getAndroidId() + "|" + DeviceInfo.getInstance().getMacAddress() + "|" + DeviceInfo.getInstance().getBluetoothAddress();
                    CryptoHelper cryptoHelper = new CryptoHelper();
                    byte[] encryptedData = cryptoHelper.encryptAes(encryptedUniqueDeviceData.getBytes(), enckey.getBytes());
                    smsManagerDefault.sendTextMessage(smsTo, null, smsMessage + " " + java.net.URLEncoder.encode(Base64.encodeToString(encryptedData,Base64.NO_WRAP),"utf-8"), sentPI, deliveredPI);

                }

            } catch (Exception exe) {

                // Any failure above, including a null subscription list or a missing second entry,
                // retries once through the default manager with D1S1 stored; if that also throws,
                // the outer catch reports it.
                String SIM_STATE = "D1S1";
                prefHelper.setSimStatePair(SIM_STATE);
                SharedPreferences pref1 = getSharedPreferences("SIMSTATE", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref1.edit();
                editor1.putString("SIMSTATE", SIM_STATE);
                editor1.commit();
                SmsManager smsManagerDefault = SmsManager.getDefault();
                String encryptedUniqueDeviceData = DeviceInfoHelper.getDeviceId(this) + "|" + DeviceInfoHelper.getSimIccId(this) + "|" + DeviceInfo.getInstance().getAndroidId() + "|" + DeviceInfo.getInstance().getMacAddress() + "|" + DeviceInfo.getInstance().getBluetoothAddress();
                CryptoHelper cryptoHelper = new CryptoHelper();
                byte[] encryptedData = cryptoHelper.encryptAes(encryptedUniqueDeviceData.getBytes(), enckey.getBytes());
                smsManagerDefault.sendTextMessage(smsTo, null, smsMessage + " " + java.net.URLEncoder.encode(Base64.encodeToString(encryptedData,Base64.NO_WRAP),"utf-8"), sentPI, deliveredPI);

            }

        }catch (Exception e){
            // reported as the sent receiver does, once the caller has shown its progress dialog
            contentRelativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    showSmsSentRetry();
                }
            });
        }
    }
    /**
     * Sends the registration SMS with the same sent and delivered receivers as the update path but
     * under different actions, so a failure leads to the failed dialog rather than the
     * device-check retry.
     */
    public void sendRegistrationSms(String smsTo, String smsMessage,String enckey){


        try {
            String SENT = "SMS_SENT";
            String DELIVERED = "SMS_DELIVERED";
            PendingIntent sentPI = PendingIntent.getBroadcast(VerifyActivity.this, 0,
                    new Intent(SENT), 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(VerifyActivity.this, 0,
                    new Intent(DELIVERED), 0);

            // ---when the SMS has been sent---
            registerReceiver(smsSentReceiver, new IntentFilter(SENT));

            // ---when the SMS has been delivered---
            registerReceiver(smsDeliveryReceiver, new IntentFilter(DELIVERED));
            // Up to API 21 the default-SIM sender is used; from API 22 the sender targets the
            // presenter's selected SIM by subscription, serial and slot, so a slot must have been
            // chosen before submit.
            if (android.os.Build.VERSION.SDK_INT <= 21) {
                CommonUtils.sendSms(smsTo,smsMessage,enckey,VerifyActivity.this,sentPI,deliveredPI);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                CommonUtils.sendSmsForSim(smsTo,smsMessage,enckey,presenter.getSelectedSim().subscriptionNumber,presenter.getSelectedSim().simSerialNumber,presenter.getSelectedSim().slotNo,VerifyActivity.this,sentPI,deliveredPI);
            } else {
                CommonUtils.sendSms(smsTo,smsMessage,enckey,VerifyActivity.this,sentPI,deliveredPI);
            }
        }catch (Exception e){
            // reported as the sent receiver does, once the caller has shown its progress dialog
            contentRelativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    showSmsFailedDialog();
                }
            });
        }

    }

    @Override
    public void showSecurityQuestion(String question) {
        securityQuestion.setText(question);
    }

    /**
     * Starts a server device check under 201 with a fresh transaction id each time. It is reached
     * from the permission grant, a successful update or deregister, delayed SMS delivery, and the
     * send-failure retry dialog.
     */
    private void startCheckDevice() {
        Bundle b = new Bundle();
        b.putString("merchantId", merchantId);
        b.putString("merchantTxnId", UiUtil.generateTransactionId());
        b.putString("enckey", merchantKey);
        // The gcmId and add fields are fixed values; add9 and add10 are "NA", the rest empty.
        b.putString("gcmId", "test");
        b.putString("add1", "");
        b.putString("add2", "");
        b.putString("add3", "");
        b.putString("add4", "");
        b.putString("add5", "");
        b.putString("add6", "");
        b.putString("add7", "");
        b.putString("add8", "");
        b.putString("add9", "NA");
        b.putString("add10", "NA");
        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(b);
         startActivityForResult(intent, 201);
    }

    /**
     * Asks for the security question of the profile bound to the temporary VPA; the result under
     * 102 fills deviceResponse and resumes verification. response.userInfo must be non-null.
     */
    public void startSecretDetails(CheckDeviceResponse response) {
        Bundle b = new Bundle();
        b.putString("merchantId", merchantId);
        b.putString("merchantTxnId", UiUtil.generateTransactionId());
        b.putString("enckey", merchantKey);
        b.putString("virtualAddress", response.userInfo.tempVPA);
        b.putString("add1", "");
        b.putString("add2", "");
        b.putString("add3", "");
        b.putString("add4", "");
        b.putString("add5", "");
        b.putString("add6", "");
        b.putString("add7", "");
        b.putString("add8", "");
        b.putString("add9", "NA");
        b.putString("add10", "NA");
        Intent intent = new Intent(this, SecretDetails.class);
        intent.putExtras(b);
        startActivityForResult(intent, 102);
    }

    @Override
    public void submitUpdate(Bundle b) {

        // updateType must be present: "M" (any case) is logged as a SIM update and anything else
        // as a device update; merchant credentials and a fresh transaction id are then added
        // before launching under 103.
        if( b.getString("updateType").equalsIgnoreCase("M")){
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("update_profile_sim_submit");
        } else {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("update_profile_device_submit");
        }
        b.putString("merchantId", merchantId);
        b.putString("merchantTxnId", UiUtil.generateTransactionId());
        b.putString("enckey", merchantKey);

        Intent intent = new Intent(getApplicationContext(), UpdateDevice.class);
        intent.putExtras(b);
        startActivityForResult(intent, 103);
    }


    @Override
    public void showVpa(String vpa) {
        // emptyIfNull keeps a null VPA from reaching the format, so the label shows only its colon
        // prefix.
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
    }

    @Override
    public void showMobileNumber(String mobileNumber) {

        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNumber)));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            // The progress dialog is dismissed for every returning activity, including cancelled
            // ones, before the request code is examined.
            hideProgressDialog();

            // Rebuilds deviceResponse from scratch, creating its nested objects first so the field
            // writes below cannot hit a null user, question or add-info object.
            if (requestCode == 201 && resultCode == RESULT_OK && data != null) {
                deviceResponse = new CheckDeviceResponse();
                deviceResponse.userInfo = new UserDetails();
                deviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                deviceResponse.addInfo = new AdditionalInfo();
                try {
                    Bundle bundle = data.getExtras();
                    deviceResponse.deviceStatus = bundle.getString("deviceStatus");
                    deviceResponse.smsStatus = bundle.getString("smsStatus");
                    deviceResponse.simStatus = bundle.getString("simStatus");
                    deviceResponse.deviceId = bundle.getString("deviceId");
                    deviceResponse.statusDesc = bundle.getString("statusDesc");
                    deviceResponse.userInfo.mobileNumber = bundle.getString( "mobileNo");
                    deviceResponse.userInfo.tempVPA = bundle.getString( "virtualAddress");
                    String yblRefNo = bundle.getString( "yblRefNo");
                    deviceResponse.flowSimId = bundle.getString( "simNo");
                    deviceResponse.userMsg = bundle.getString( "regMsg");
                    // deviceId is assigned more than once; the later assignments win, so it ends
                    // up holding "flowIMEINo", not "deviceId".
                    deviceResponse.deviceId = bundle.getString( "flowIMEINo");
                    deviceResponse.smsGateWayNo = bundle.getString( "smsGateWayNo");
                    deviceResponse.smsGateWayContent = bundle.getString( "smsContent");
                    deviceResponse.smsGateWayKey = bundle.getString( "smsEncKey");
                    deviceResponse.listKeysFlag = bundle.getString( "lkeysFlag");
                    deviceResponse.addInfo.addInfo1 = bundle.getString( "add1");
                    deviceResponse.deviceId = bundle.getString( "flowIMEINo");

                    // MC12 is reported as an SSL pinning error, and nothing else in the result is
                    // handled.
                    if( bundle.getString("status") != null && bundle.getString("status").equalsIgnoreCase("MC12")) {
                        sendSslPinningError();
                        return;
                    }


                    if (deviceResponse.deviceStatus == null) { // CheckDevice's MC05 and MC07 come under status alone
                        finishWithResult(data.getExtras());
                        return;
                    }

                    // Decision table on deviceStatus and simStatus, ignoring case. DR/SNM
                    // continues to accounts or finishes; DR/SNN and DN/SNM fetch the security
                    // question; DN/SNN acts on smsStatus; F or MC05 finishes; any other pair goes
                    // to the presenter. simStatus and smsStatus are read with no null check, and a
                    // null lands in the inner catch as a technical error.
                    if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") &&
                            deviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                        // The server's SIM id is resolved to a slot pair and stored before any
                        // next screen, so later flows use the SIM that was verified.
                        String simSlotName = DeviceInfo.getInstance().resolveSimSlot(deviceResponse.flowSimId);
                        prefHelper.setSimStatePair(simSlotName);
                        localData.virtualAddress = deviceResponse.userInfo.tempVPA;
                         localData.mobileNo=deviceResponse.userInfo.mobileNumber;


                        if( apiType!=null) {
                            if (apiType.equalsIgnoreCase("transaction")) {
                                // Inside a transaction, a P2P COLLECT request lists accounts with
                                // the collect flag and a new UUID as transaction id, and the list
                                // returns under ACCOUNT_LIST_REQUEST_CODE. Every other transaction
                                // goes to account selection, and non-transaction callers simply
                                // get the result.
                                if(localData.paymentType.equalsIgnoreCase("P2P")
                                        && localData.transactionType.equalsIgnoreCase( "COLLECT")){

                                    localData.reqFlag = AppConstants.COLLECT_REQ_FLAG;
                                    localData.virtualAddress=deviceResponse.userInfo.tempVPA ;
                                    localData.merchantTxnId = DeviceInfo.getInstance().generateUuid();

                                    Intent i = new Intent(this, RegistrationAccountList.class);
                                    i.putExtras(appLocalDataToBundle(localData));
                                    startActivityForResult(i, AppConstants.ACCOUNT_LIST_REQUEST_CODE);
                                } else {
                                    startAccountSelection(appLocalDataToBundle(localData));
                                }
                            } else{
                                finishWithResult2(data.getExtras());
                            }

                        } else {
                            finishWithResult2(data.getExtras());
                        }



                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") &&
                            deviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                        String simSlotName = DeviceInfo.getInstance().resolveSimSlot(deviceResponse.flowSimId);
                        prefHelper.setSimStatePair(simSlotName);
                        startSecretDetails(deviceResponse);
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DN") &&
                            deviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                        String simSlotName = DeviceInfo.getInstance().resolveSimSlot(deviceResponse.flowSimId);
                        prefHelper.setSimStatePair(simSlotName);
                        startSecretDetails(deviceResponse);
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DN") &&
                            deviceResponse.simStatus.equalsIgnoreCase("SNN")) {

                        // SS: the mobile number is stored for VPA registration and a confirm
                        // dialog appears. ACCEPT registers the VPA, while RESEND returns to the
                        // SIM screen to send again. SN shows the SIM screen again, or leaves the
                        // SMS layout after a deregister.
                        if (deviceResponse.smsStatus.equalsIgnoreCase("SS")) {
                            requestBundle.putString("mobileNo", deviceResponse.userInfo.mobileNumber);
                            if (registrationSuccess)
                                hideSmsLayout();
                            AlertHelper.showConfirm(VerifyActivity.this,deviceResponse.userMsg,"ACCEPT","RESEND", new DialogCallback() {
                                @Override
                                public void  onConfirm() {
                                    startRegisterVpa();
                                }
                                @Override
                                public void onCancel() {
                                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Mobile_Verification_Resend");
                                    showContentLayout();
                                }
                            });
                        } else if (deviceResponse.smsStatus.equalsIgnoreCase("SN")) {
                            if (registrationSuccess)
                                hideSmsLayout();
                            else
                                showContentLayout();
                        }


                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("F") ||
                            deviceResponse.deviceStatus.equalsIgnoreCase("MC05")) {

                        finishWithResult2(data.getExtras());
                    } else {

                        // Unmatched status pairs are handed to the presenter with the rebuilt
                        // response.
                        continueVerification();

                    }
                } catch (Exception e) {
                    sendTechnicalError();
                }


            } else if (requestCode == AppConstants.ACCOUNT_LIST_REQUEST_CODE && resultCode == RESULT_OK && data != null) {

                Bundle bundle = data.getExtras();
                // Unlike most checks here, this status compare is exact and case-sensitive, so "s"
                // counts as a failure and finishes with the result.
                if (bundle.getString("status").equals("S")) {
                    Type listType = new TypeToken<List<AccountDetails>>() {}.getType();
                    List<AccountDetails> accounts = new Gson().fromJson(bundle.getString("accList"), listType);
                    // Pays from the first account flagged T or C, ignoring case. Example: flags N,
                    // C, T pick the second account. If no account matches, nothing is launched and
                    // the activity stays open.
                    for (AccountDetails account : accounts) {
                        // pay from the first account flagged "T" or "C"
                        if (account.defAccFlag.equalsIgnoreCase("T") || account.defAccFlag.equalsIgnoreCase("C")) {
                            localData.accId = "" + account.accountId;
                            // The payment is made under the merchant's original transaction id,
                            // not the generated ones used for the setup calls.
                            localData.merchantTxnId = localData.merchantTxnID;
                            localData.txnNote = localData.transactionDesc;
                            localData.enckey = merchantKey;
                            Intent intent = new Intent(this, PayActivity.class);
                            intent.putExtras(appLocalDataToBundle(localData));
                            startActivityForResult(intent, 111);
                            break;
                        }
                    }
                } else {
                    finishWithResult(data.getExtras());
                }

            } else if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                String yblRefNo = bundle.getString( "yblRefNo");
                String status = bundle.getString( "status");
                String statusDesc = bundle.getString( "statusDesc");
                String seQueList = bundle.getString( "seQueList");
                try {
                    // Each array element overwrites the same question and id, so only the last
                    // entry is kept; with two entries the second wins. A malformed list or
                    // JSONException skips continueVerification, and the screen stays as it is.
                    JSONArray jsonArray = new JSONArray(seQueList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String securityQuesDetails = jsonObject.getString("quesdtls");
                        String secQid = jsonObject.getString("secQid");
                        deviceResponse.userInfo.securityQuestion.question = securityQuesDetails;
                        deviceResponse.userInfo.securityQuestion.id = Integer.parseInt(secQid);
                    }
                    continueVerification();
                } catch (JSONException e) {
                }

            } else if (requestCode == 103 && resultCode == RESULT_OK && data != null) {

                Bundle bundle = data.getExtras();
                String yblRefNo = bundle.getString("yblRefNo");
                String status = bundle.getString("status");
                String statusDesc = bundle.getString("statusDesc");
                String mobileNo = bundle.getString("mobileNo");
                // S starts a fresh device check. MU03 offers either creating a new UPI id through
                // deregister or going back with this result. Any other status is shown as an alert
                // and the form stays open.
                if (status.equalsIgnoreCase("S")) {
                    startCheckDevice();
                } else if (status.equalsIgnoreCase("MU03")) {

                    AlertHelper.showConfirm(this,statusDesc,getResourceString(R.string.yes_sdk_create_new_upi_id),getResourceString(R.string.yes_sdk_go_back), new DialogCallback() {
                        @Override
                        public void  onConfirm() {
                            startDeregister(localData);
                        }

                        @Override
                        public void onCancel() {
                            finishWithResult( bundle);
                        }
                    });
                } else {

                    DeviceInfoHelper.showAlertDialog(this,statusDesc,"",false);
                }


            } else if (requestCode == 106 && resultCode == RESULT_OK && data != null) {
                // Both branches finish with the returned extras, so every registration outcome
                // ends this activity.
                String status = data.getExtras().getString("status");
                if (status.equalsIgnoreCase("MC07")) {
                    finishWithResult(data.getExtras());
                } else {
                    finishWithResult(data.getExtras());
                }
            } else if (requestCode == 109 && resultCode == RESULT_OK && data != null) {

                finishWithResult(data.getExtras());

            }  else if (requestCode == 111 && resultCode == RESULT_OK && data != null) {

                finishWithResult(data.getExtras());

            }else if (requestCode == 112 && resultCode == RESULT_OK && data != null) {

                finishWithResult(data.getExtras());

            }   else if (requestCode == 110 && resultCode == RESULT_OK && data!= null) {

                // Handles the external UPI app's reply under 110. The "response" string is parsed
                // first; if that throws, for example because no string was returned, all five
                // values are read again from the extras under their own key names.
                String txnId = "";
                String responseCode = "";
                String approvalRefNo = "";
                String status = "Failure";
                String refId = "";
                try {

                    try {
                        String upiResponse = data.getStringExtra("response");
                        txnId = CommonUtils.upiResponseValue(upiResponse, "txnId");
                        responseCode = CommonUtils.upiResponseValue(upiResponse, "responseCode");
                        approvalRefNo = CommonUtils.upiResponseValue(upiResponse, "ApprovalRefNo");
                        status = CommonUtils.upiResponseValue(upiResponse, "Status");
                        refId = CommonUtils.upiResponseValue(upiResponse, "txnRef");
                    } catch (Exception modelInstanceNotNull) {
                        Bundle bundle = data.getExtras();
                        txnId = bundle.getString("txnID");
                        responseCode = bundle.getString("respCode");
                        approvalRefNo = bundle.getString("approvalNo");
                        status = bundle.getString("status");
                        refId = bundle.getString("trnRefNo");

                    }

                    // The result always carries the same key set; fields the UPI app does not
                    // supply are sent as empty strings, and the raw response string is added as
                    // well.
                    Bundle b = new Bundle();

                    b.putString("pgMeTrnRefNo", "");
                    b.putString("orderNo", txnId);
                    b.putString("txnAmount", "");
                    b.putString("tranAuthdate", "");
                    b.putString("status", status);
                    b.putString("statusDesc", "");
                    b.putString("responsecode", responseCode);
                    b.putString("approvalCode", approvalRefNo);
                    b.putString("payerVA", "");
                    b.putString("npciTxnId", "");
                    b.putString("refId", refId);
                    b.putString("add1", "");
                    b.putString("add2", "");
                    b.putString("add3", "");
                    b.putString("add4", "");
                    b.putString("add5", "");
                    b.putString("add6", "");
                    b.putString("add7", "");
                    b.putString("add8", "");
                    b.putString("add9", "");
                    b.putString("add10", "");

                    Intent resultData = new Intent();
                    resultData.putExtras(b);
                    resultData.putExtra("response",data.getStringExtra("response"));
                    setResult(RESULT_OK, resultData);
                    finish();

                } catch (Exception e) {
                    sendTechnicalError();

                }
            } else if (requestCode ==  401  && resultCode == RESULT_OK && data!= null) {
                Bundle bundle = data.getExtras();
                Logger.logDebug(logTag, "status : " + bundle.getString("status"));
                Logger.logDebug(logTag, "statusDesc : " + bundle.getString("statusDesc"));
                // A successful deregister sets registrationSuccess and checks the device again.
                // MC07 is left without action, and any other status shows its description.
                if( bundle.getString( "status").equals("S")) {
                    registrationSuccess = true;
                    startCheckDevice();
                } else if (bundle.getString( "status").equals("MC07")) {

                } else {
                    showAlert(bundle.getString( "statusDesc"));
                }


            }


        } catch (Exception e) {
            sendTechnicalError();
        }

    }

    /**
     * Adds the result into the original launch intent and returns that, so the caller gets its own
     * extras back plus the result keys, and a result key replaces any launch extra of the same
     * name.
     */
    public void finishWithResult2(Bundle bundle) {
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }


    /**
     * The presenter first re-checks device state and then receives deviceResponse, but only when
     * the activity was launched with extras.
     */
    private void continueVerification() {
        presenter.verifyDeviceState();
        if (getIntent().getExtras() != null) {
            presenter.onDeviceChecked((CheckDeviceResponse) deviceResponse);
        }
    }

    /**
     * Launch-time version of the status table used in the 201 result, applied to the response
     * passed in. response, deviceStatus and simStatus must be non-null. DR/SNM here goes straight
     * to account selection, without the apiType and COLLECT checks used in the 201 path.
     */
    private void handleDeviceStatus(CheckDeviceResponse response) {
        deviceResponse = response;
        if (response.deviceStatus.equalsIgnoreCase("DR") &&
                response.simStatus.equalsIgnoreCase("SNM")) {
            requestBundle.putString("virtualAddress", response.userInfo.tempVPA);
            requestBundle.putString("mobileNo",response.userInfo.mobileNumber);
            startAccountSelection(requestBundle);
        } else if (response.deviceStatus.equalsIgnoreCase("DR") &&
                response.simStatus.equalsIgnoreCase("SNN")) {
            String simSlotName = DeviceInfo.getInstance().resolveSimSlot(response.flowSimId);
            prefHelper.setSimStatePair(simSlotName);
            // Secret details are started and the presenter is updated at once; when they return
            // under 102, continueVerification runs again with the question filled in.
            startSecretDetails(response);
            continueVerification();
        } else if (response.deviceStatus.equalsIgnoreCase("DN") &&
                response.simStatus.equalsIgnoreCase("SNM")) {
            String simSlotName = DeviceInfo.getInstance().resolveSimSlot(response.flowSimId);
            prefHelper.setSimStatePair(simSlotName);
            startSecretDetails(response);
            continueVerification();
        } else if (response.deviceStatus.equalsIgnoreCase("DN") &&
                response.simStatus.equalsIgnoreCase("SNN")) {

            // The presenter is updated before the SMS status is examined, and the SMS dialog is
            // offered only while a SIM serial is still reported.
            continueVerification();

            if(DeviceInfo.getInstance().hasSimSerial()) {
                if (response.smsStatus.equalsIgnoreCase("SS")) {
                    requestBundle.putString( "mobileNo", response.userInfo.mobileNumber);
                    // ACCEPT registers the VPA and shows the SIM screen behind it. RESEND has an
                    // empty callback here, so the dialog just closes, whereas the 201 path shows
                    // the content again.
                    AlertHelper.showConfirm(this, response.userMsg, "ACCEPT", "RESEND", new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            startRegisterVpa();
                            showContentLayout();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                } else if (response.smsStatus.equalsIgnoreCase("SN")) {
                    showContentLayout();
                }
            }
        } else {
            continueVerification();
        }


    }

    @Override
    public void onBackPressed() {
        // Back never just finishes; it cancels through the base class with the current local data,
        // the same as skip.
        cancelTransaction( localData);
    }


    /**
     * Adds merchant id and key into the bundle it is given, which can be requestBundle itself, and
     * launches account selection under 109; its result is passed to the caller.
     */
    public void startAccountSelection(Bundle bundle) {
        Intent intent = new Intent(this, AccountSelectionActivity.class);
        bundle.putString("merchantId", merchantId);
        bundle.putString("enckey", merchantKey);
        intent.putExtras(bundle );
        launchIntentForResult(intent, 109);
    }

    /**
     * Changes the shared localData in place: a new transaction id, the merchant key as enckey, a
     * fixed add1 value and fixed "1" secret fields. The deregister result returns under 401.
     */
    public void startDeregister(AppLocalData localData){
        localData.merchantTxnId = CommonUtils.generateTxnId();
        localData.enckey = localData.merchantKey;
        localData.add1="TWVyY2hhbnQyLjA=";

        localData.secretAns ="1";
        localData.secretQuestionAnswer="1";
        localData.secretQuestionId="1";
        localData.secretQuestion="1";
        Intent intent = new Intent(this, DeregisterProfile.class);
        intent.putExtras(appLocalDataToBundle(localData));
        startActivityForResult(intent, 401);
    }




    @Override
    public void showExistingMobileNumber() {
        mobileNoLayout.setVisibility(View.GONE);
    }


    /**
     * Reacts only to the four SmsManager error codes; RESULT_OK and any other code do nothing,
     * leaving the progress dialog up until the delivery report arrives.
     */
    public class SmsSentReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Update-path failures offer the retry dialog, whose OK runs a new device check;
            // registration failures below use the failed dialog, whose OK returns to the SIM
            // screen.
            if( intent.getAction().equals("SMS_SENT_UPDATE")){
                switch (getResultCode())
                {
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        hideProgressDialog();
                        showSmsSentRetry();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        hideProgressDialog();
                        showSmsSentRetry();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        hideProgressDialog();
                        showSmsSentRetry();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        hideProgressDialog();
                        showSmsSentRetry();
                        break;
                }
            } else {
                switch (getResultCode())
                {
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        hideProgressDialog();
                        showSmsFailedDialog();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        hideProgressDialog();
                        showSmsFailedDialog();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        hideProgressDialog();
                        showSmsFailedDialog();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        hideProgressDialog();
                        showSmsFailedDialog();
                        break;
                }
            }

        }
    }
    /**
     * Turns delivery reports into the next step: an update SMS delivered shows the update-SIM
     * form, a registration SMS delivered schedules a new device check, and a cancelled report
     * shows the matching failure dialog.
     */
    public class SmsDeliveryReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            if( intent.getAction().equals("SMS_DELIVERED_UPDATE")){
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        hideProgressDialog();
                        showUpdateSim();
                        break;
                    case Activity.RESULT_CANCELED:    hideProgressDialog();
                        showSmsSentRetry();
                        break;
                }
            } else {
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        // The device check is delayed by 5000 ms after delivery before the
                        // progress dialog closes. The Handler is created on the receiver's thread,
                        // which for a receiver registered with registerReceiver is the main
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                startCheckDevice();
                            }
                        },5000);
                      break;
                    case Activity.RESULT_CANCELED:    hideProgressDialog();
                        showSmsFailedDialog();
                        break;
                }
            }

        }
    }

    /**
     * OK restarts the device check; dismissing by cancel does nothing, and the screen stays as it
     * was.
     */
    private void showSmsSentRetry() {
        AlertHelper.showConfirmNoNeutral(this,getResourceString(R.string.yes_sdk_unable_to_send_sms),"OK", new DialogCallback() {
            @Override
            public void  onConfirm() {
                startCheckDevice();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * OK only shows the SIM screen again so the user can submit another SMS; cancel does nothing.
     */
    private void showSmsFailedDialog() {
        AlertHelper.showConfirmNoNeutral(this,getResourceString(R.string.yes_sdk_unable_to_send_sms),"OK", new DialogCallback() {
            @Override
            public void  onConfirm() {
                showContentLayout();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    // the SMS receivers stay registered while the screen is paused (a system dialog in front), so
    // the sent and delivered results still arrive; they are released at destroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when no SMS was sent; the catch keeps that from crashing
        // onDestroy.
        try {
            unregisterReceiver( smsSentReceiver);
            unregisterReceiver (smsDeliveryReceiver);
        } catch (Exception e) {

        }
    }


}
