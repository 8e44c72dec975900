/*
 * Screen where the user gives the last six digits of a debit card and its expiry to set an MPIN
 * for a bank account. onCreate loads the launch extras into AppLocalData, hands it to a
 * SetMpinBankPresenter built with this activity, and wires the click, key and text listeners that
 * move focus between the single-character fields. The activity implements the view side of
 * SetMpinBankContract: the presenter reads the inputs through getters such as getLastSixDigits,
 * and fills the screen through setters such as setBankName. Device checking runs CheckDevice under
 * code 201 once the SMS and phone-state permissions are held. proceedWithLocalData opens SetMpin
 * under code 101, and a success there either finishes or continues to AccountSelectionActivity
 * under code 109.
 */
package com.belretec.modules.setmpin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belretec.R;
import com.belretec.R2;
import com.belretec.api.CheckDevice;
import com.belretec.api.SetMpin;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Logger;
import com.belretec.common.MyApplication;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;

public class SetMpinBankActivity extends BaseActivity implements View.OnClickListener, SetMpinBankContract.SetMpinViewActions {

    /**
     * Tag for the debug log written in proceedWithLocalData.
     */
    private String logTag = this.getClass().getSimpleName();

    @BindView(R2.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;

    @BindView(R2.id.infoExpiryImageView)
    ImageView infoExpiryImageView;

    @BindView(R2.id.infoAccountImageView)
    ImageView infoAccountImageView;

    @BindView(R2.id.proceedButton)
    Button proceedButton;

    @BindView(R2.id.debitCardHintTextView)
    TextView debitCardHintTextView;

    /**
     * Holds the last six card digits returned by getLastSixDigits. It stays hidden until
     * debitCardHintTextView is tapped.
     */
    @BindView(R2.id.debitCardEditText)
    TextView debitCardEditText;

    /**
     * getExpiryMonth joins the text of M1 and M2; getExpiryYear returns the text of Y1.
     */
    @BindView(R2.id.expiryDateM1EditText)
    EditText expiryDateM1EditText;

    @BindView(R2.id.expiryDateM2EditText)
    EditText expiryDateM2EditText;

    @BindView(R2.id.expiryDateY1EditText)
    EditText expiryDateY1EditText;

    @BindView(R2.id.expiryDateY2EditText)
    EditText expiryDateY2EditText;

    @BindView(R2.id.lastSixDigitsLayout)
    LinearLayout lastSixDigitsLayout;

    @BindView(R2.id.mobileNumberTextView)
    TextView mobileNumberTextView;

    @BindView(R2.id.vpaTextView)
    TextView vpaTextView;

    @BindView(R2.id.bankNameTextView)
    TextView bankNameTextView;

    @BindView(R2.id.accountNumberTextView)
    TextView accountNumberTextView;

    @BindView(R2.id.bankImageView)
    ImageView bankImageView;

    /**
     * Six single-digit boxes chained by digitTextWatcher and digitKeyListener.
     */
    @BindView(R2.id.accountNumberDigit1EditText)
    EditText accountNumberDigit1EditText;

    @BindView(R2.id.accountNumberDigit2EditText)
    EditText accountNumberDigit2EditText;

    @BindView(R2.id.accountNumberDigit3EditText)
    EditText accountNumberDigit3EditText;

    @BindView(R2.id.accountNumberDigit4EditText)
    EditText accountNumberDigit4EditText;

    @BindView(R2.id.accountNumberDigit5EditText)
    EditText accountNumberDigit5EditText;

    @BindView(R2.id.accountNumberDigit6EditText)
    EditText accountNumberDigit6EditText;

    /**
     * Created in onCreate. Its AppLocalData supplies the CheckDevice credentials and receives the
     * VPA and mobile number from the check.
     */
    SetMpinBankContract.SetMpinPresenterActions presenter;

    // Moves focus to the next account digit field once a digit is entered
    private TextWatcher digitTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!TextUtils.isEmpty(s.toString())) {
                    // getCurrentFocus returns null when nothing has focus. The
                    // NullPointerException that follows is swallowed by the empty catch.
                    int focusedId = SetMpinBankActivity.this.getCurrentFocus().getId();
                    if (focusedId == R.id.accountNumberDigit1EditText) {
                        accountNumberDigit2EditText.requestFocus();
                        accountNumberDigit2EditText.setSelection(accountNumberDigit2EditText.getText().length());
                    } else if (focusedId == R.id.accountNumberDigit2EditText) {
                        accountNumberDigit3EditText.requestFocus();
                        accountNumberDigit3EditText.setSelection(accountNumberDigit3EditText.getText().length());
                    } else if (focusedId == R.id.accountNumberDigit3EditText) {
                        accountNumberDigit4EditText.requestFocus();
                        accountNumberDigit4EditText.setSelection(accountNumberDigit4EditText.getText().length());
                    } else if (focusedId == R.id.accountNumberDigit4EditText) {
                        accountNumberDigit5EditText.requestFocus();
                        accountNumberDigit5EditText.setSelection(accountNumberDigit5EditText.getText().length());
                    } else if (focusedId == R.id.accountNumberDigit5EditText) {
                        accountNumberDigit6EditText.requestFocus();
                        accountNumberDigit6EditText.setSelection(accountNumberDigit6EditText.getText().length());
                    }
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    // Moves focus back to the previous field on delete
    private View.OnKeyListener digitKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((KeyEvent.ACTION_DOWN == event.getAction()) && (KeyEvent.KEYCODE_DEL == event.getKeyCode()) && ((EditText) v).getText().toString().isEmpty()) {
                int viewId = v.getId();
                if (viewId == R.id.accountNumberDigit2EditText) {
                    accountNumberDigit1EditText.requestFocus();
                    accountNumberDigit1EditText.setText("");
                } else if (viewId == R.id.accountNumberDigit3EditText) {
                    accountNumberDigit2EditText.requestFocus();
                    accountNumberDigit2EditText.setText("");
                } else if (viewId == R.id.accountNumberDigit4EditText) {
                    accountNumberDigit3EditText.requestFocus();
                    accountNumberDigit3EditText.setText("");
                } else if (viewId == R.id.accountNumberDigit5EditText) {
                    accountNumberDigit4EditText.requestFocus();
                    accountNumberDigit4EditText.setText("");
                } else if (viewId == R.id.accountNumberDigit6EditText) {
                    accountNumberDigit5EditText.requestFocus();
                    accountNumberDigit5EditText.setText("");
                } else if (viewId == R.id.expiryDateM1EditText) {
                    debitCardEditText.requestFocus();
                } else if (viewId == R.id.expiryDateY1EditText) {
                    expiryDateM1EditText.requestFocus();
                } else if (viewId == R.id.expiryDateY2EditText) {
                    expiryDateY1EditText.requestFocus();
                    expiryDateY1EditText.setText("");
                }
                // Consuming the event stops further handling of the delete on the empty field.
                return true;
            }else if ((keyCode == KeyEvent.KEYCODE_CLEAR) || ((KeyEvent.ACTION_DOWN == event.getAction()) && (KeyEvent.KEYCODE_DEL == event.getKeyCode()))) {
                int viewId = v.getId();
                if (viewId == R.id.expiryDateM1EditText) {
                    debitCardEditText.requestFocus();
                    expiryDateM1EditText.setText("");
                } else if (viewId == R.id.expiryDateY1EditText) {
                    expiryDateM1EditText.requestFocus();
                    expiryDateY1EditText.setText("");
                }
            }
            // Returning false lets the EditText apply its own deletion.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_set_mpin_bank);
        if (getIntent().getExtras().getString("accId") != null) {}

        // The presenter must have the local data before any listener or callback reads
        // presenter.getLocalData().
        AppLocalData appLocalData = bundleToAppLocalData(getIntent().getExtras());
        presenter = new SetMpinBankPresenter(this);
        presenter.setLocalData(appLocalData);
        bindListeners();


        // After the sixth character of the card digits (for example "123456"), focus jumps to the
        // first expiry field.
        debitCardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer aLen = Integer.valueOf(debitCardEditText.getText().length());
                if (aLen >= 6) {
                    expiryDateM1EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // M1 moves focus to Y1 once it holds two or more characters.
        expiryDateM1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer aLen = Integer.valueOf(expiryDateM1EditText.getText().length());
                if (aLen >= 2) {
                    expiryDateY1EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void verifyDevice() {
        checkPermissionsAndVerify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.isPermissionSettingsOpened) {
            checkPermissionsAndVerify();
        }
    }

    private void checkPermissionsAndVerify() {
        MyApplication.isPermissionSettingsOpened = false;
        // This screen asks only for SEND_SMS and READ_PHONE_STATE, with the same request code 1004
        // that onRequestPermissionsResult checks.
        if (checkPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 1004)) {
            // The dialog stays up until onActivityResult, which hides it for every request code.
            showProgressDialog(R.string.yes_sdk_verifying_device);
            DeviceInfo.init(this);
            startDeviceCheck();
        }
    }

    /**
     * Same request layout as the registration flow. The credentials come from the presenter's
     * local data, and the answer is handled under code 201.
     */
    private void startDeviceCheck() {
        Bundle infoData = new Bundle();
        infoData.putString("merchantTxnId", UiUtil.generateTransactionId());
        infoData.putString("merchantId", presenter.getLocalData().mid);
        infoData.putString("enckey", presenter.getLocalData().merchantKey);
        infoData.putString("gcmId", "test");
        infoData.putString("add1", "");
        infoData.putString("add2", "");
        infoData.putString("add3", "");
        infoData.putString("add4", "");
        infoData.putString("add5", "");
        infoData.putString("add6", "");
        infoData.putString("add7", "");
        infoData.putString("add8", "");
        infoData.putString("add9", "NA");
        infoData.putString("add10", "NA");
        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(infoData);
        startActivityForResult(intent, 201);
    }

    /**
     * Account box 1 gets only the watcher, since nothing precedes it. Box 6 gets only the key
     * listener, since nothing follows it.
     */
    private void bindListeners() {
        infoVpaMobileImageView.setOnClickListener(this);
        infoAccountImageView.setOnClickListener(this);
        infoExpiryImageView.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        debitCardHintTextView.setOnClickListener(this);
        debitCardEditText.setOnClickListener(this);

        accountNumberDigit1EditText.addTextChangedListener(digitTextWatcher);
        accountNumberDigit2EditText.addTextChangedListener(digitTextWatcher);
        accountNumberDigit3EditText.addTextChangedListener(digitTextWatcher);
        accountNumberDigit4EditText.addTextChangedListener(digitTextWatcher);
        accountNumberDigit5EditText.addTextChangedListener(digitTextWatcher);
        accountNumberDigit2EditText.setOnKeyListener(digitKeyListener);
        accountNumberDigit3EditText.setOnKeyListener(digitKeyListener);
        accountNumberDigit4EditText.setOnKeyListener(digitKeyListener);
        accountNumberDigit5EditText.setOnKeyListener(digitKeyListener);
        accountNumberDigit6EditText.setOnKeyListener(digitKeyListener);


        expiryDateM1EditText.addTextChangedListener(digitTextWatcher);
        expiryDateM2EditText.addTextChangedListener(digitTextWatcher);
        expiryDateY1EditText.addTextChangedListener(digitTextWatcher);

        expiryDateM2EditText.setOnKeyListener(digitKeyListener);
        expiryDateY1EditText.setOnKeyListener(digitKeyListener);
        expiryDateY2EditText.setOnKeyListener(digitKeyListener);

    }

    @Override
    public void showVpaMobileInfo() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }

    @Override
    public void showExpiryInfo() {
        showAlert(getString(R.string.yes_sdk_tooltip_expiry));
    }

    @Override
    public void showAccountInfo() {
        showAlert(getString(R.string.yes_sdk_tooltip_last_six_digits));
    }

    @Override
    public void setBankLogo(String bankCode) {
        bankImageView.setImageResource(UiUtil.getBankLogo(bankCode));
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.infoVpaMobileImageView) {
            presenter.onVpaMobileInfoClicked();
        } else if (viewId == R.id.proceedButton) {
            presenter.validateAndProceed();
        } else if (viewId == R.id.infoExpiryImageView) {
            presenter.onExpiryInfoClicked();
        } else if (viewId == R.id.infoAccountImageView) {
            presenter.onAccountInfoClicked();
        } else if (viewId == R.id.debitCardHintTextView) {
            // Tapping the hint swaps it for the input field, focuses that field and opens the
            // keyboard. A click on debitCardEditText itself matches no branch here.
            debitCardHintTextView.setVisibility(View.GONE);
            debitCardEditText.setVisibility(View.VISIBLE);
            debitCardEditText.requestFocus();
            showKeyboard(debitCardEditText.findFocus());
        }
    }


    @Override
    public String getLastSixDigits() {
        return  debitCardEditText.getText().toString();
    }

    @Override
    public String getExpiryMonth() {
        // Example: M1 "0" and M2 "7" give "07"; the empty string between them adds nothing.
        return expiryDateM1EditText.getText().toString()+""+expiryDateM2EditText.getText().toString();
    }

    @Override
    public String getExpiryYear() {
        return expiryDateY1EditText.getText().toString();
    }

    @Override
    public void onDebitCardDetailsValid() {
        // Called once the card details are accepted; the presenter then prepares the data for
        // SetMpin.
        presenter.prepareSetMpinData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed to onBackPressed, which cancels the transaction. The superclass is still
        // called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setVirtualAddress(String vpa) {
        // emptyIfNull keeps a missing VPA from being formatted into the label as a null value.
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
    }

    @Override
    public void setMobileNumber(String mobile) {
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobile)));

    }

    @Override
    public void proceedWithLocalData(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        // Starts SetMpin with the full local data as extras. The result is handled under code 101.
        Intent intent = new Intent(this, SetMpin.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        startActivityForResult(intent, 101);
    }


    @Override
    public void setBankName(String bankName) {
        bankNameTextView.setText(bankName);
    }


    @Override
    public void setAccountNumber(String accountNumber) {
        accountNumberTextView.setText(accountNumber);
    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        hideProgressDialog();

        try {
            switch (requestCode) {
                // CheckDevice result: status MC12 reports an SSL pinning error. DR with SNM stores
                // the VPA and mobile number in the presenter's data and populates the bank
                // details. Anything else finishes with the bundle as it came. A missing
                // deviceStatus makes equalsIgnoreCase throw, and the inner catch reports a
                // technical error.
                case 201:
                    try {
                        Bundle infoData = data.getExtras();

                        if (infoData.getString("status") != null && infoData.getString("status").equalsIgnoreCase("MC12")) {
                            sendSslPinningError();
                        } else if (infoData.getString("deviceStatus").equalsIgnoreCase("DR") && infoData.getString("simStatus").equalsIgnoreCase("SNM")) {
                            presenter.getLocalData().virtualAddress = infoData.getString("virtualAddress");
                            presenter.getLocalData().mobileNo = infoData.getString("mobileNo");
                            presenter.populateBankDetails();
                        } else {
                            finishWithResult(infoData);
                        }
                    } catch (Exception e) {
                        sendTechnicalError();
                    }

                    break;
                // SetMpin result: status S records the Set_MPIN analytics event, then either opens
                // account selection when apiType is "transaction" or finishes with the result.
                // MC07 leaves the screen open with no message. Any other status shows its
                // statusDesc in an alert and stays on this screen.
                case 101:
                    Bundle extras = data.getExtras();
                    if (extras.getString("status").equals("S")) {
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Set_MPIN");
                        if (presenter.getLocalData().apiType.equalsIgnoreCase("transaction")) {
                            startAccountSelection();
                        } else {
                            if (presenter.getLocalData().returnResult == null || !presenter.getLocalData().returnResult.equals("N")) {
                                finishWithResult(extras);
                            } else {
                                finishWithResult(extras);
                            }
                        }
                    } else if (extras.getString("status").equals("MC07")) {
                    } else {
                        showAlert(extras.getString("statusDesc"));
                    }
                    break;
                // The account selection result is forwarded to the caller unless its status is
                // MC12.
                case 109:
                    try {
                        extras = data.getExtras();
                        if (extras.getString("status") != null && extras.getString("status").equalsIgnoreCase("MC12")) {
                            sendSslPinningError();
                        }else finishWithResult(extras);

                    }catch (Exception e){
                        sendTechnicalError();
                    }

                    break;
            }
        } catch (Exception e) {
            sendTechnicalError();
        }
    }

    /**
     * Passes the presenter's current local data to AccountSelectionActivity. Its result comes back
     * under code 109.
     */
    public void startAccountSelection() {
        Intent intent = new Intent(SetMpinBankActivity.this, AccountSelectionActivity.class);
        intent.putExtras(appLocalDataToBundle(presenter.getLocalData()));
        launchIntentForResult(intent, 109);
    }

    @Override
    public void onBackPressed() {
        // Back cancels the whole transaction through cancelTransactionSdk with the presenter's
        // data.
        cancelTransactionSdk(presenter.getLocalData());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1004) {
            // A single denied permission stops the flow. The progress dialog is not shown, because
            // checkPermissionsAndVerify shows it only when the permissions are already held.
            for (int count = 0; count <= grantResults.length - 1; count++) {
                if (grantResults[count] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }

            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                DeviceInfo.init(this);
                startDeviceCheck();
            }
        }
    }

    @Override
    public void showError(int resId) {
        showToastFromResource(resId);
    }

    @Override
    public void showFormattedError(int resId, Object... args) {
        // Formats the string resource with the given arguments before showing the toast.
        showToast(getString(resId, args));
    }
}
