/*
 * Shows the user's linked bank accounts for a pending pay or collect request, lets them pick one
 * or hand the payment to another UPI app, and passes the outcome back to the caller. onCreate
 * turns the launch extras into an AppLocalData, gives it to an AccountSelectionPresenter and wires
 * the listeners; the presenter then drives the screen through the view-contract methods. Each
 * navigation method writes a few fields onto the AppLocalData, packs it into a Bundle and starts a
 * child activity with a fixed request code. onActivityResult switches on that same code to refresh
 * accounts, show an alert, continue the flow or finish. Results leave through finishWithResult,
 * through setResult plus finish, or through cancelTransactionSdk on back.
 */
package com.belretec.modules.accounts.selection;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.R2;
import com.belretec.api.BalanceEnquiry;
import com.belretec.api.CheckVirtualAddress;
import com.belretec.api.CollectApprove;
import com.belretec.api.PayActivity;
import com.belretec.api.RegistrationAccountList;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.CommonUtils;
import com.belretec.common.Logger;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.preferences.SharedPreferenceHelper;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.modules.accounts.management.AccountManagementActivity;
import com.belretec.modules.addaccount.AddAccountActivity;
import com.belretec.modules.checkvpa.PayUsingOtherAppActivity;
import com.belretec.modules.deregister.DeRegisterActivity;
import com.belretec.modules.setmpin.SetMpinBankActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Serves as the presenter's view, the click and checkbox listener for its own widgets, and the
 * row-action listener for AccountsRecyclerAdapter, so every user input lands here and is forwarded
 * to the presenter or to a navigation method.
 */
public class AccountSelectionActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        AccountsRecyclerAdapter.AccountActionListener,
        AccountSelectionContract.AccountSelectionView {

    /**
     * setupClickListeners dereferences several of these views in onCreate, so they must already be
     * bound when it runs.
     */
    @BindView(R2.id.vpaTextView)
    TextView vpaTextView;

    @BindView(R2.id.mobileNumberTextView)
    TextView mobileNumberTextView;

    @BindView(R2.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;

    @BindView(R2.id.accountsRecyclerView)
    RecyclerView accountsRecyclerView;

    @BindView(R2.id.proceedButton)
    Button proceedButton;

    @BindView(R2.id.payThroughOtherAppCheckBox)
    CheckBox payThroughOtherAppCheckBox;

    @BindView(R2.id.deregisterTextView)
    TextView deregisterTextView;

    @BindView(R2.id.transactionAmountTextView)
    TextView transactionAmountTextView;

    @BindView(R2.id.profileImageView)
    ImageView profileImageView;

    @BindView(R2.id.titleLayout)
    RelativeLayout titleLayout;

    /**
     * Created once in onCreate; its getData() supplies the AppLocalData that most methods below
     * read and modify before bundling it.
     */
    AccountSelectionPresenter presenter;
    /**
     * Replaced with a new adapter on every showAccounts call.
     */
    AccountsRecyclerAdapter accountsAdapter;

    /**
     * Whether the pay-through-other-app option is on. It is set by setupPayThroughOtherAppCheckBox
     * and onCheckedChanged and handed to each new adapter, so it must be set before showAccounts
     * runs for the rows to reflect it.
     */
    boolean defaultVpaChecked;
    /**
     * Resolved from the runtime class, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_account_selection);
        Bundle bundle = getIntent().getExtras();
        AppLocalData data = bundleToAppLocalData(bundle);
        // The presenter must exist before submitRequest, since view methods such as
        // setupPayThroughOtherAppCheckBox read presenter.getData().
        presenter = new AccountSelectionPresenter(this);
        presenter.submitRequest(data);
        // Copies add2 and add3 onto the visibility fields after submitRequest.
        // setupPayThroughOtherAppCheckBox reads isShowIntent, and navigateToSetPin reads
        // isShowCollectOrIntentP2M.
        data.isShowIntent = data.add2;
        data.isShowCollectOrIntentP2M = data.add3;
        // Listeners are attached last, once the presenter exists, because every handler forwards
        // to it.
        setupClickListeners();
    }

    //region Click Bindings and ViewContract

    @Override
    public void setupPayThroughOtherAppCheckBox() {
        // Replaces the default checkbox button with a drawable built from the check-circle and
        // plain-circle icons.
        Drawable drawable = UiUtil.createStateDrawable(this, R.drawable.yes_sdk_ic_check_circle, R.drawable.yes_sdk_ic_circle);
        payThroughOtherAppCheckBox.setButtonDrawable(drawable);
        // transactionType must be non-null here. Only PAY requests relabel the proceed button.
        if (presenter.getData().transactionType.equalsIgnoreCase("PAY")) {
            proceedButton.setText(R.string.yes_sdk_proceed_to_pay);
        }
        SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance();
        // A saved preference wins. When the user has already opted in, the box is checked and
        // hidden and defaultVpaChecked is true, so the choice cannot be undone on this screen.
        if (sharedPreferenceHelper.isPayThroughOtherApp()) {
            payThroughOtherAppCheckBox.setChecked(sharedPreferenceHelper.isPayThroughOtherApp());
            payThroughOtherAppCheckBox.setVisibility(sharedPreferenceHelper.isPayThroughOtherApp() ? View.GONE : View.VISIBLE);
            defaultVpaChecked = sharedPreferenceHelper.isPayThroughOtherApp();
        } else {
            // With no stored preference, visibility comes from the request, and isShowIntent must
            // be non-null for P2P or P2M PAY requests because equalsIgnoreCase is called on it.
            // Example: paymentType "p2p", transactionType "Pay" and isShowIntent equal to
            // P2P_INTENT_HIDDEN hide the box and set defaultVpaChecked true. The same request with
            // any other isShowIntent value skips every branch up to the final else, which leaves
            // the box visible and unchecked.
            if (presenter.getData().paymentType != null) {
                if (presenter.getData().paymentType.equalsIgnoreCase("P2P") && presenter.getData().transactionType.equalsIgnoreCase("PAY")
                        && presenter.getData().isShowIntent.equalsIgnoreCase(AppConstants.P2P_INTENT_VISIBLE)) {
                    payThroughOtherAppCheckBox.setChecked(false);
                    payThroughOtherAppCheckBox.setVisibility(View.VISIBLE);
                    defaultVpaChecked = false;
                } else if (presenter.getData().paymentType.equalsIgnoreCase("P2P") && presenter.getData().transactionType.equalsIgnoreCase("PAY")
                        && presenter.getData().isShowIntent.equalsIgnoreCase(AppConstants.P2P_INTENT_HIDDEN)) {
                    payThroughOtherAppCheckBox.setVisibility(View.GONE);
                    defaultVpaChecked = true;
                } else if (presenter.getData().paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && presenter.getData().transactionType.equalsIgnoreCase("PAY")
                        && presenter.getData().isShowIntent.equalsIgnoreCase(AppConstants.P2M_INTENT_VISIBLE)) {
                    payThroughOtherAppCheckBox.setChecked(false);
                    payThroughOtherAppCheckBox.setVisibility(View.VISIBLE);
                    defaultVpaChecked = false;
                } else if (presenter.getData().paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && presenter.getData().transactionType.equalsIgnoreCase("PAY")
                        && presenter.getData().isShowIntent.equalsIgnoreCase(AppConstants.P2M_INTENT_HIDDEN)) {
                    payThroughOtherAppCheckBox.setVisibility(View.GONE);
                    defaultVpaChecked = true;
                } else if (presenter.getData().paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && presenter.getData().transactionType.equalsIgnoreCase("PAY")) {
                    payThroughOtherAppCheckBox.setChecked(false);
                    payThroughOtherAppCheckBox.setVisibility(View.VISIBLE);
                    defaultVpaChecked = false;
                } else if (presenter.getData().transactionType.equalsIgnoreCase("COLLECT")) {
                    payThroughOtherAppCheckBox.setVisibility(View.GONE);
                    defaultVpaChecked = false;
                } else if (presenter.getData().transactionType.equalsIgnoreCase("A")) {
                    payThroughOtherAppCheckBox.setVisibility(View.GONE);
                    defaultVpaChecked = true;
                } else {
                    payThroughOtherAppCheckBox.setChecked(sharedPreferenceHelper.isPayThroughOtherApp());
                    payThroughOtherAppCheckBox.setVisibility(sharedPreferenceHelper.isPayThroughOtherApp() ? View.GONE : View.VISIBLE);
                    defaultVpaChecked = sharedPreferenceHelper.isPayThroughOtherApp();
                }
            } else {
                // With no paymentType the option is hidden and off.
                payThroughOtherAppCheckBox.setVisibility(View.GONE);
                defaultVpaChecked = false;
            }
        }

    }

    private void setupClickListeners() {
        infoVpaMobileImageView.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        payThroughOtherAppCheckBox.setOnCheckedChangeListener(this);
        deregisterTextView.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
    }

    /**
     * Ignores the flag; nothing here changes whether the proceed button is enabled.
     */
    @Override
    public void setProceedEnabled(boolean enabled) {
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first, and then the view id selects the presenter call
        // or navigation.
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.infoVpaMobileImageView) {
            presenter.onMobileInfoClicked();

        } else if (i == R.id.proceedButton) {
            presenter.proceedWithSelectedAccount();

        } else if (i == R.id.payThroughOtherAppTextView) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            presenter.verifySelectedAccount();

        } else if (i == R.id.deregisterTextView) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Deregister_Draft");
            presenter.startChangePin();

        } else if (i == R.id.profileImageView) {
            // The avatar and the title row both open account management; only the title row also
            // logs an analytics event.
            openAccountManagement();

        } else if (i == R.id.titleLayout) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("account_mgt_page_from_account_sel_page");
            openAccountManagement();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Stores the new choice, rebuilds the adapter with it and reruns the checkbox setup. Setup
        // only sets the box to the value just stored, so CompoundButton does not fire this
        // listener again, and a checked box is then hidden by the preference branch.
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("make_this_default_vpa_checked_ac_sel_page");
        SharedPreferenceHelper.getInstance().setPayThroughOtherApp(checked);
        defaultVpaChecked = checked;
        showAccounts(presenter.getAccounts());
        setupPayThroughOtherAppCheckBox();
    }

    @Override
    public void showVirtualAddress(String vpa) {
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
    }

    @Override
    public void showMobileNumber(String mobile) {
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobile)));
    }

    @Override
    public void showAmount(String amount) {
        transactionAmountTextView.setText(getString(R.string.yes_sdk_amount_in_rupees, emptyIfNull(amount)));
    }

    @Override
    public void showAccounts(List<AccountDetails> accounts) {
        // A fresh adapter and layout manager are built on each call and carry the current
        // defaultVpaChecked; the previous adapter is discarded.
        accountsAdapter = new AccountsRecyclerAdapter(accounts, this, defaultVpaChecked);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        accountsRecyclerView.setLayoutManager(linearLayoutManager);
        accountsRecyclerView.setAdapter(accountsAdapter);
    }

    //endregion

    //region Navigation Methods

    @Override
    public void showPinEntry(AppLocalData data) {
        Logger.logDebug(logTag, data.toString());
        // Each PIN-entry launch gets a fresh merchant transaction id, and add1 carries the
        // whitelisted accounts to RegistrationAccountList. Its reply is handled under request code
        // 101.
        data.merchantTxnId = CommonUtils.generateMerchantId();
        data.add1 = data.whitelistedAccnts;
        final Intent intent = new Intent(this, RegistrationAccountList.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 101);
    }

    @Override
    public void showMobileInfo() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }

    @Override
    public void navigateToPayUsingOtherApp(AppLocalData data) {
        // CheckVirtualAddress receives the payee address as virtualAddress. A VE or S reply under
        // code 106 then continues to navigateToPaymentConfirm.
        data.virtualAddress = data.payeePayAddress;
        data.mobileNo = emptyIfNull(data.mobileNo); // the number shown, not the label's text
        Intent intent = new Intent(this, CheckVirtualAddress.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 106);
    }

    public void openAccountManagement() {
        // Writes add1 directly onto the presenter's data before bundling. The reply under 120
        // reruns the checkbox setup and presenter.submitTransaction.
        AppLocalData appLocalData = presenter.getData();
        appLocalData.add1 = appLocalData.whitelistedAccnts;
        final Intent intent = new Intent(this, AccountManagementActivity.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        startActivityForResult(intent, 120);
    }

    @Override
    public void showSelectAccountError() {
        showAlert(getString(R.string.yes_sdk_select_account_to_proceed));
    }


    @Override
    public void navigateToPaymentConfirm(AppLocalData data) {
        // Copies merchantTxnID into merchantTxnId and the description into txnNote, and clears
        // add1, before opening PayActivity. navigateToTransfer does the same for CollectApprove;
        // both replies return under 111 and are passed on unchanged through finishWithResult.
        data.merchantTxnId = data.merchantTxnID;
        data.txnNote = data.transactionDesc;
        data.add1 = "";
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 111);
    }

    @Override
    public void navigateToTransfer(AppLocalData data) {
        data.add1 = "";
        data.merchantTxnId = data.merchantTxnID;
        data.txnNote = data.transactionDesc;
        Intent intent = new Intent(this, CollectApprove.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 111);
    }

    @Override
    public void navigateToSetPin(AppLocalData data) {
        // Chooses how another app takes over. P2P PAY requests, and P2M requests whose
        // isShowCollectOrIntentP2M equals "ME_INTENT", open the UPI chooser directly; every other
        // request opens PayUsingOtherAppActivity under 112. paymentType and transactionType must
        // be non-null, and so must isShowCollectOrIntentP2M for P2M.
        if (data.paymentType.equalsIgnoreCase("P2P") && data.transactionType.equalsIgnoreCase("PAY")) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_intent_account_seclection");
            launchUpiPayIntent();

        } else if (data.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && data.isShowCollectOrIntentP2M.equalsIgnoreCase("ME_INTENT")) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_intent_account_seclection");
            launchUpiPayIntent();
        } else {
            // add1 is cleared and the whitelisted accounts go in add2. The progress dialog stays
            // up until onActivityResult hides it.
            data.add1 = "";
            data.add2 = data.whitelistedAccnts;
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_collect_account_seclection");
            showProgressDialog(R.string.yes_sdk_loading);
            Intent intent = new Intent(this, PayUsingOtherAppActivity.class);
            intent.putExtras(appLocalDataToBundle(data));
            startActivityForResult(intent, 112);
        }
    }

    public void launchUpiPayIntent() {
        try {
            // The payee address is chosen in this order: payeePayAddress, then an Aadhaar-based
            // address, then account number plus IFSC, then mobile plus MMID, each formatted from a
            // string resource. If none passes isValidString, a toast is shown and nothing is
            // launched.
            String payee = "";
            if (isValidString(presenter.getData().payeePayAddress)) {
                payee = presenter.getData().payeePayAddress;
                Logger.logDebug("@VPA", payee);
            } else if (isValidString(presenter.getData().payeeAadhaarNo)) {
                payee = getString(R.string.yes_sdk_aadhar_vpa, presenter.getData().payeeAadhaarNo);
                Logger.logDebug("@AadhaarNoVPA", payee);
            } else if (isValidString(presenter.getData().payeeAccntNo) && isValidString(presenter.getData().payeeIFSC)) {
                payee = getString(R.string.yes_sdk_account_ifsc_vpa, presenter.getData().payeeAccntNo, presenter.getData().payeeIFSC);
                Logger.logDebug("@AccntNoVPA", payee);
            } else if (isValidString(presenter.getData().payeeMobileNo) && isValidString(presenter.getData().payeeMMID)) {
                payee = getString(R.string.yes_sdk_mobile_mmid_vpa, presenter.getData().payeeMobileNo, presenter.getData().payeeMMID);
                Logger.logDebug("@MobileNoVPA", payee);
            } else {
                Toast.makeText(this, R.string.yes_sdk_invalid_payee_details, Toast.LENGTH_SHORT).show();
                return;
            }
            // Every value goes through Uri.encode, so a payee of "abc@bank" becomes pa=abc%40bank.
            // mam is sent empty, and url falls back to DEFAULT_REF_URL when refurl is empty.
            // refurl must be non-null, or isEmpty throws and the outer catch reports a technical
            // error.
            String url = "upi://pay?pa=" + Uri.encode(payee) +
                    "&pn=" + Uri.encode(presenter.getData().payeeName) +
                    "&mc=" + Uri.encode(presenter.getData().merchantCatCode) +
                    "&tr=" + Uri.encode(presenter.getData().merchantTxnID) +
                    "&tn=" + Uri.encode(presenter.getData().transactionDesc) +
                    "&am=" + Uri.encode(presenter.getData().amount) +
                    "&mam=" +
                    "&cu=" + Uri.encode(presenter.getData().currency) +
                    "&url=" + Uri.encode(presenter.getData().refurl.isEmpty() ? AppConstants.DEFAULT_REF_URL : presenter.getData().refurl);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Intent chooser = Intent.createChooser(intent, "Pay with");
            // Resolution is checked on the bare VIEW intent, not on the chooser. When no installed
            // app handles the link, sendNoIntentAppError is called and nothing is started.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(chooser, 110);
            } else {
                sendNoIntentAppError();
            }
        } catch (Exception ignored) {
            sendTechnicalError();
        }
    }
    //endregion

    //region Account Adapter Actions

    @Override
    public void onBalanceClick(int position) {
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("balance_ac_sel_page");
        presenter.linkNewAccount(position);
    }

    /**
     * Does nothing, so a row's change-PIN tap has no effect here; onRemoveAccountClick is empty in
     * the same way.
     */
    @Override
    public void onChangePinClick(int position) {
    }

    @Override
    public void onSetPinClick(int position) {
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("set_pin_ac_sel_page");
        presenter.selectAccountWithBankDetails(position);
    }

    @Override
    public void onRemoveAccountClick(int position) {

    }

    @Override
    public void onAccountSelected(int position) {
        presenter.selectAccount(position);
    }

    @Override
    public void onLinkNewAccountClick(int position) {
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("add_new_account_ac_sel_page");
        // The row position is not used; adding an account always starts the presenter's set-PIN
        // flow.
        presenter.startSetPinFlow();
    }

    @Override
    public void onPayUsingOtherAppClick(int position) {
        // Makes the same presenter call as a click on payThroughOtherAppTextView.
        presenter.verifySelectedAccount();
    }

    //endregion

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog shown by navigateToSetPin is hidden on every reply, before the
        // request code is examined.
        hideProgressDialog();
        // Most cases read data.getExtras() and the status string without null checks, so a child
        // that returns no data, or a reply with no status, throws and lands in the outer catch,
        // which calls sendTechnicalError. resultCode is consulted only for 110.
        try {
            switch (requestCode) {
                case 101: {
                    final Bundle bundle = data.getExtras();
                    Logger.logDebug(logTag, "status : " + bundle.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + bundle.getString("statusDesc"));
                    // On S, the accList extra is a JSON array that Gson turns into
                    // List<AccountDetails> through the TypeToken, and it replaces the presenter's
                    // accounts.
                    if (bundle.getString("status").equals("S")) {
                        Type listType = new TypeToken<List<AccountDetails>>() {
                        }.getType();
                        List<AccountDetails> accountList = new Gson().fromJson(bundle.getString("accList"), listType);
                        presenter.setAccounts(accountList);
                        Logger.logDebug(logTag, "accList : " + bundle.getString("accList"));

                    } else if (bundle.getString("status").equals("MT20")) {
                        AlertHelper.showConfirmNoNeutral(this, bundle.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(bundle);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    } else if (bundle.getString("status").equals("ML01")) {
                        AlertHelper.showConfirmNoNeutral(this, bundle.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(bundle);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    } else {
                        // For any other status, statusDesc is shown as an alert and the user stays
                        // on this screen.
                        showAlert(bundle.getString("statusDesc"));
                    }

                    break;
                }
                case 102: {
                    // Relaunches the registration account list with the presenter's current data,
                    // without the fresh merchant id that showPinEntry assigns; the reply is
                    // handled as 101.
                    final Intent intent = new Intent(this, RegistrationAccountList.class);
                    intent.putExtras(appLocalDataToBundle(presenter.getData()));
                    startActivityForResult(intent, 101);
                    break;
                }
                case 110: {
                    // These defaults are overwritten by whichever parse path below completes.
                    String txnId = "";
                    String respCode = "";
                    String approvalRefNo = "";
                    String status = "Failure";
                    String txnRef = "";
                    // A cancelled chooser or UPI app returns silently and leaves the screen as it
                    // was.
                    if (resultCode == RESULT_CANCELED) {
                        return;
                    } else {
                        try {
                            try {
                                // First reads txnId, responseCode, ApprovalRefNo, Status and
                                // txnRef from the app's response string through
                                // CommonUtils.upiResponseValue. If that throws, the same values
                                // are taken from individual extras stored under different key
                                // names.
                                String response = data.getStringExtra("response");
                                txnId = CommonUtils.upiResponseValue(response, "txnId");
                                respCode = CommonUtils.upiResponseValue(response, "responseCode");
                                approvalRefNo = CommonUtils.upiResponseValue(response, "ApprovalRefNo");
                                status = CommonUtils.upiResponseValue(response, "Status");
                                txnRef = CommonUtils.upiResponseValue(response, "txnRef");
                            } catch (Exception e) {
                                Bundle extras = data.getExtras();
                                txnId = extras.getString("txnID");
                                respCode = extras.getString("respCode");
                                approvalRefNo = extras.getString("approvalNo");
                                status = extras.getString("status");
                                txnRef = extras.getString("trnRefNo");
                            }
                            // Repackages the reply with the unknown fields and add1 to add10 left
                            // empty, and with statusDesc equal to status. The raw response is
                            // attached as well, and the activity finishes with RESULT_OK whatever
                            // status the UPI app reported.
                            final Bundle bundle = new Bundle();
                            bundle.putString("pgMeTrnRefNo", "");
                            bundle.putString("orderNo", txnId);
                            bundle.putString("txnAmount", "");
                            bundle.putString("tranAuthdate", "");
                            bundle.putString("status", status);
                            bundle.putString("statusDesc", status);
                            bundle.putString("responsecode", respCode);
                            bundle.putString("approvalCode", approvalRefNo);
                            bundle.putString("payerVA", "");
                            bundle.putString("npciTxnId", "");
                            bundle.putString("refId", txnRef);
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
                            Intent resultIntent = new Intent();
                            resultIntent.putExtras(bundle);
                            resultIntent.putExtra("response", data.getStringExtra("response"));
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } catch (Exception e) {
                            sendTechnicalError();
                        }
                    }
                }
                break;
                case 107: {
                    final Bundle bundle = data.getExtras();
                    Logger.logDebug(logTag, "status : " + bundle.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + bundle.getString("statusDesc"));
                    // S finishes with the child's extras, MC07 is ignored, and anything else is
                    // shown as an alert. Cases 103 to 106 follow the same three-way pattern with
                    // different success actions.
                    if (bundle.getString("status").equals("S")) {
                        finishWithResult(data.getExtras());
                    } else if (bundle.getString("status").equals("MC07")) {

                    } else {
                        showAlert(bundle.getString("statusDesc"));
                    }

                    break;
                }
                case 106: {
                    final Bundle bundle = data.getExtras();
                    Logger.logDebug(logTag, "status : " + bundle.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + bundle.getString("statusDesc"));
                    // Either VE or S counts as success and moves on to payment confirmation with
                    // the presenter's data, which then reports back under 111.
                    if (bundle.getString("status").equals("VE") || bundle.getString("status").equals("S")) {
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Validate_VPA");
                        navigateToPaymentConfirm(presenter.getData());

                    } else if (bundle.getString("status").equals("MC07")) {

                    } else {
                        showAlert(bundle.getString("statusDesc"));
                    }
                    break;
                }
                case 103: {
                    final Bundle bundle = data.getExtras();
                    Logger.logDebug(logTag, "status : " + bundle.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + bundle.getString("statusDesc"));
                    if (bundle.getString("status").equals("S")) {
                        // Example: an accBalance of "1500.00" produces the balance label, the
                        // rupee string and the amount joined by single spaces.
                        showAlert(getResourceString(R.string.yes_sdk_account_balance) + " " + getResources().getString(R.string.yes_sdk_rs) + " " + bundle.getString("accBalance"));
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("View_Balance");
                    } else if (bundle.getString("status").equals("MC07")) {

                    } else {
                        showAlert(bundle.getString("statusDesc"));
                    }
                    break;
                }
                case 104: {
                    final Bundle bundle = data.getExtras();
                    Logger.logDebug(logTag, "status : " + bundle.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + bundle.getString("statusDesc"));
                    if (bundle.getString("status").equals("S")) {
                        showAlert(getResourceString(R.string.yes_sdk_upi_pin_link_success_msg));
                    } else if (bundle.getString("status").equals("MC07")) {

                    } else {
                        showAlert(bundle.getString("statusDesc"));
                    }

                    break;
                }
                case 120: {
                    // Runs after every return from account management, before the status is
                    // checked: the checkbox state is re-read from preferences and the presenter
                    // resubmits. statusDesc is then shown unless the status is MC07.
                    setupPayThroughOtherAppCheckBox();
                    presenter.submitTransaction();
                    final Bundle bundle = data.getExtras();
                    if (bundle.getString("status").equals("MC07")) {

                    } else {
                        showAlert(data.getExtras().getString("statusDesc"));
                    }
                    break;
                }
                case 105: {
                    final Bundle bundle = data.getExtras();
                    Logger.logDebug(logTag, "status : " + bundle.getString("status"));
                    Logger.logDebug(logTag, "statusDesc : " + bundle.getString("statusDesc"));
                    if (bundle.getString("status").equals("S")) {
                        // Only a successful add-account reply resubmits the transaction.
                        presenter.submitTransaction();
                    } else if (bundle.getString("status").equals("MC07")) {

                    } else {
                        showAlert(bundle.getString("statusDesc"));
                    }
                    break;
                }
                case 111: {
                    // Payment and collect-approval replies are returned as they are, whatever
                    // their status.
                    finishWithResult(data.getExtras());
                    break;
                }
                case 112: {
                    // An MC07 reply finishes only when sFlag equals MC07-S, ignoring case; other
                    // MC07 replies keep this screen open. Every other status finishes with the
                    // extras.
                    if (data.getExtras().getString("status").equals("MC07")) {
                        if ("MC07-S".equalsIgnoreCase(data.getExtras().getString("sFlag"))) {
                            finishWithResult(data.getExtras());
                        }
                    } else {
                        finishWithResult(data.getExtras());
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            sendTechnicalError();
        }

    }


    @Override
    public void onBackPressed() {
        // Back never calls super; instead the transaction is cancelled through
        // cancelTransactionSdk with the presenter's data.
        cancelTransactionSdk(presenter.getData());
    }

    @Override
    public void navigateToLinkAccount(AppLocalData data) {
        Logger.logDebug(logTag, data.toString());
        // Clears add1 before the balance enquiry screen opens; an S reply under 103 shows the
        // balance.
        data.add1 = "";
        final Intent intent = new Intent(this, BalanceEnquiry.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 103);
    }

    @Override
    public void navigateToAccountDetails(AppLocalData data) {
        Logger.logDebug(logTag, data.toString());
        // An S reply from SetMpinBankActivity under 104 shows the PIN-linked message.
        data.add1 = "";
        final Intent intent = new Intent(this, SetMpinBankActivity.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 104);
    }

    @Override
    public void navigateToChangePin(AppLocalData data) {
        Logger.logDebug(logTag, data.toString());
        // An S reply from DeRegisterActivity under 107 finishes this screen with its extras.
        data.add1 = "";
        final Intent intent = new Intent(this, DeRegisterActivity.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 107);
    }

    @Override
    public void navigateToSetPinFlow(AppLocalData data) {
        // add1 carries the whitelisted accounts to AddAccountActivity; an S reply under 105
        // resubmits through presenter.submitTransaction.
        data.add1 = data.whitelistedAccnts;
        final Intent intent = new Intent(this, AddAccountActivity.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 105);
    }
}
