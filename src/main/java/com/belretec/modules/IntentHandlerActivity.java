/*
 * Receives a payment link from another app, reads its query parameters into appLocalData, fills in
 * defaults and validates them, then shows a confirmation dialog where the amount is checked or
 * entered. On OK it starts TransactionActivity for a result and relays that result back to the
 * caller, rebuilt as a key=value string. On invalid input, cancel or a parse failure, it returns a
 * fixed failure string instead. appLocalData is the shared state: handleIntentData fills it, the
 * dialog's OK handler overwrites its amount, and startTransaction copies it into the next screen's
 * extras.
 */
package com.belretec.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belretec.R;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.CommonUtils;
import com.belretec.common.Logger;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.modules.initial.appselection.TransactionActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class IntentHandlerActivity extends BaseActivity {

    private static final String TAG = IntentHandlerActivity.class.getSimpleName();

    AppLocalData appLocalData;
    private static Pattern amountPattern;

    static {
        amountPattern = Pattern.compile("[0-9]{0,6}+((\\.[0-9]{0,2})?)||(\\.)?");
    }

    EditText amountEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // bundleToAppLocalData, inherited rather than defined here, turns the incoming extras into
        // appLocalData. A null intentData makes replaceAll throw inside handleIntentData's try
        // block, which ends in the invalid-details dialog.
        appLocalData = bundleToAppLocalData(bundle);
        handleIntentData(appLocalData.intentData);
    }

    private void handleIntentData(String intentData) {

        if (getIntent() != null) {
            try {

                // Percent escapes are not decoded: "%20" becomes a space, and any other "%" also
                // becomes a space. So "pn=Shop%20One" yields "Shop One", while an escape such as
                // "%41" leaves " 41" in the value.
                Uri uri = Uri.parse(intentData.replaceAll("%20", " ").replaceAll("%", " ").trim());

                // getQueryParameter returns null for a missing key; the checks below turn missing,
                // empty or literal "null" values into defaults.
                appLocalData.merchantTxnID = uri.getQueryParameter("tr");
                appLocalData.transactionDesc = uri.getQueryParameter("tn");
                appLocalData.currency = uri.getQueryParameter("cu");
                appLocalData.merchantCatCode = uri.getQueryParameter("mc");
                appLocalData.payeePayAddress = uri.getQueryParameter("pa");
                appLocalData.payeeName = uri.getQueryParameter("pn");
                appLocalData.refurl = uri.getQueryParameter("url");
                appLocalData.amount = uri.getQueryParameter("am");
                appLocalData.minAmount = uri.getQueryParameter("mam");

                if (appLocalData.merchantTxnID == null || appLocalData.merchantTxnID.isEmpty() || appLocalData.merchantTxnID.equalsIgnoreCase("null")) {
                    appLocalData.merchantTxnID = CommonUtils.generateTxnId();
                }
                if (appLocalData.merchantCatCode == null || appLocalData.merchantCatCode.isEmpty() || appLocalData.merchantCatCode.equalsIgnoreCase("null")) {
                    // This default is what startTransaction later reads as a person-to-person
                    // payment.
                    appLocalData.merchantCatCode = "0000";
                }

                if (appLocalData.transactionDesc == null || appLocalData.transactionDesc.isEmpty() || appLocalData.transactionDesc.equalsIgnoreCase("null")) {
                    appLocalData.transactionDesc = "Intent Payment";
                }
                if (appLocalData.currency == null || appLocalData.currency.isEmpty() || appLocalData.currency.equalsIgnoreCase("null")) {
                    appLocalData.currency = "INR";
                }
                // The null and text checks come first so that parseDouble only sees real text; a
                // non-numeric am such as "ten" throws and ends in the catch block below. A zero or
                // missing amount means the payer must type one, so the field is made editable and
                // seeded with "0.0".
                if (appLocalData.amount == null || appLocalData.amount.isEmpty() || appLocalData.amount.equals("null") || appLocalData.amount.equals("absent") || Double.parseDouble(appLocalData.amount) <= 0) {
                    appLocalData.isAmountEditable = true;
                    appLocalData.amount = "0.0";
                }
                Logger.logDebug(TAG, "appLocalData.isAmountEditable : " + appLocalData.isAmountEditable);
                // A positive mam decides editability by exact text comparison with amount, not by
                // numeric value: am=100 with mam=100 locks the field, but am=100.00 with mam=100
                // leaves it editable. Without a positive mam, editability stays as set above or as
                // it came in.
                if (appLocalData.minAmount == null || appLocalData.minAmount.isEmpty() || appLocalData.minAmount.equals("null") || appLocalData.minAmount.equals("absent") || !(Double.parseDouble(appLocalData.minAmount) > 0)) {
                    appLocalData.minAmount = "0.0";
                } else {
                    if (!appLocalData.minAmount.equals(appLocalData.amount))
                        appLocalData.isAmountEditable = true;
                    else
                        appLocalData.isAmountEditable = false;
                }

                // Null payee fields throw here and reach the catch block. The name must be one or
                // two runs of letters and digits joined by a single whitespace, so "Shop One"
                // passes and "Shop-One" or "A B C" fails. The address needs a local part of
                // letters, digits, "-" or "+" with optional dot-separated pieces, then "@" and a
                // similar handle, as in "shop.one@bank".
                if (appLocalData.payeePayAddress.equalsIgnoreCase("") || appLocalData.payeePayAddress.equalsIgnoreCase("null")
                        || appLocalData.payeeName.equalsIgnoreCase("") || appLocalData.payeeName.equalsIgnoreCase("null")
                        || !Pattern.matches("[A-Za-z0-9]+(\\s[A-Za-z0-9]+)?", appLocalData.payeeName)
                        || !Pattern.matches("^[A-Za-z0-9-\\+]+(\\.[A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9-\\+]+(\\.[A-Za-z0-9]+)*$", appLocalData.payeePayAddress)) {
                    // Confirming sends the failure response back and closes; the cancel callback
                    // does nothing.
                    AlertHelper.showConfirmNoNeutral(IntentHandlerActivity.this, getString(R.string.yes_sdk_invalid_payment_details), getString(R.string.yes_sdk_go_back),
                            new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    sendCancelledResponse();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    // Both values are numeric text by now, because invalid ones threw earlier. A
                    // fixed amount below the minimum, such as am=50 with mam=100, is rejected,
                    // while the "0.0" placeholder skips this check because the payer will enter
                    // the amount.
                    if (appLocalData.amount != null && appLocalData.minAmount != null && !appLocalData.amount.equals("0.0") && Double.valueOf(appLocalData.amount) < Double.valueOf(appLocalData.minAmount))
                        AlertHelper.showConfirmNoNeutral(IntentHandlerActivity.this, getString(R.string.yes_sdk_invalid_payment_details), getString(R.string.yes_sdk_go_back),
                                new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        sendCancelledResponse();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    else
                        showPaymentConfirmation();
                }

            } catch (Exception ignored) {
                AlertHelper.showConfirmNoNeutral(IntentHandlerActivity.this, getString(R.string.yes_sdk_invalid_payment_details), getString(R.string.yes_sdk_go_back),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                sendCancelledResponse();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    }

    // Shows the payment confirmation dialog with the payee details and the amount field.
    private void showPaymentConfirmation() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_sdk_dialog_payment_conformation);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes before widening keeps the dialog's other settings
        // while making it span the screen width.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        TextView payeeUPIidTextView = (TextView) dialog.findViewById(R.id.payeeUPIidTextView);
        TextView payeeNameTextView = (TextView) dialog.findViewById(R.id.payeeNameTextView);
        TextView referenceIdTextView = (TextView) dialog.findViewById(R.id.referenceIdTextView);
        TextView remarksTextView = (TextView) dialog.findViewById(R.id.remarksTextView);
        // Kept in a field so the delayed keyboard task and the OK handler both read this same
        // view.
        amountEditText = (EditText) dialog.findViewById(R.id.amountEditText);

        payeeUPIidTextView.setText(appLocalData.payeePayAddress);
        payeeNameTextView.setText(appLocalData.payeeName);
        referenceIdTextView.setText(appLocalData.merchantTxnID);

        remarksTextView.setText(appLocalData.transactionDesc);

        try {
            UiUtil.setAmountFilter(amountEditText);
            UiUtil.setAmountFocusListener(amountEditText);
            if (appLocalData.isAmountEditable) {
                Logger.logDebug(TAG, "Editable");
                if (appLocalData.amount != null) {
                    amountEditText.setText(appLocalData.amount + "");
                }
                amountEditText.setSelection(amountEditText.getText().length());
                // The keyboard request is delayed because this runs before dialog.show() further
                // down; after 100 ms the dialog is on screen and the field can take focus.
                amountEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        amountEditText.requestFocus();
                        imm.showSoftInput(amountEditText, 0);
                    }
                }, 100);
            } else {
                Logger.logDebug(TAG, "un-Editable");

                // A fixed amount is shown truncated, not rounded, to at most two decimals:
                // "100.567" shows as "100.56" and "100.00" as "100". Whatever is shown is what OK
                // later stores as the amount.
                amountEditText.setFocusable(false);
                DecimalFormat numberFormat = new DecimalFormat("#.##");
                numberFormat.setRoundingMode(RoundingMode.FLOOR);
                String amount = numberFormat.format(Double.valueOf(appLocalData.amount));
                amountEditText.setText(amount + "");
            }
            dialog.findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the dialog returns the same failure response as an invalid link.
                    dialog.dismiss();
                    sendCancelledResponse();
                }
            });

            dialog.findViewById(R.id.okTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // When the text is out of range, the toast shows the allowed span. If
                        // amount is zero or blank, the upper figure shown is "100000.0", from
                        // String.valueOf on a Double.
                        if (!isAmountOutOfRange(amountEditText.getText().toString(), appLocalData.amount, Double.valueOf(appLocalData.minAmount))) {
                            String maxAmount = appLocalData.amount == null || appLocalData.amount.equalsIgnoreCase("null") || appLocalData.amount.isEmpty() || Double.valueOf(appLocalData.amount) == 0 ? String.valueOf(Double.valueOf(100000)) : appLocalData.amount;
                            showToast(getResourceString(R.string.yes_sdk_amount_range) + appLocalData.minAmount + " " + getResourceString(R.string.yes_sdk_amount_range_note2) + maxAmount);
                            return;
                        }
                    } catch (Exception e) {
                        showToast(getResourceString(R.string.invald_amount));
                        return;
                    }
                    // Text that passed the range check can still be refused here, such as the
                    // untouched "0.0" placeholder or "0.75", because anything starting with "0."
                    // is rejected.
                    if (isInvalidAmount(amountEditText.getText().toString())) {
                        showToast(getResourceString(R.string.invald_amount));
                    } else {
                        // The typed text is stored only here, so startTransaction sends exactly
                        // the amount the payer confirmed.
                        appLocalData.amount = amountEditText.getText().toString();
                        dialog.dismiss();
                        startTransaction();
                    }
                }
            });

        } catch (Exception ignore) {
            AlertHelper.showConfirmNoNeutral(IntentHandlerActivity.this, getString(R.string.yes_sdk_invalid_payment_details), getString(R.string.yes_sdk_go_back),
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            sendCancelledResponse();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Rejects blank text, "null", ".", "0" and every value beginning with "0.", which rules out
     * any amount under one, such as "0.50"; text like "5." is not refused here.
     */
    public boolean isInvalidAmount(String amount) {
        return amount == null || amount.isEmpty() || amount.equals("") || amount.equalsIgnoreCase("null") || amount.startsWith("0.") || amount.equalsIgnoreCase(".") || amount.equalsIgnoreCase("0");
    }

    // Returns a failure response to the calling app and closes this screen.
    private void sendCancelledResponse() {
        // Uses the same key=value&... layout as the success path in onActivityResult, here
        // "txnId=<merchantTxnID>&responseCode=MC07&ApprovalRefNo=&Status=FAILURE&txnRef=".
        // RESULT_OK is set even for this failure, so callers must read Status from the "response"
        // extra.
        StringBuilder response = new StringBuilder();
        response.append("txnId").append("=")
                .append(appLocalData.merchantTxnID).append("&")
                .append("responseCode").append("=")
                .append("MC07").append("&")
                .append("ApprovalRefNo").append("=")
                .append("").append("&")
                .append("Status").append("=")
                .append("FAILURE").append("&")
                .append("txnRef").append("=")
                .append("");
        Logger.logDebug(TAG, response.toString());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("response", response.toString());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    // Returns true when the entered amount lies within the allowed range.
    private boolean isAmountOutOfRange(String enteredAmount, String amount, Double minAmount) {
        // Checks the minimum first, then applies an upper bound equal to amount only when amount
        // is non-zero. With mam=10 and am=500, "600" gives false and "200" gives true; with am
        // "0.0" there is no upper bound. Unparseable text returns isInvalidAmount of it, so "abc"
        // gives false and shows the range toast, while "" or "." gives true and is then refused by
        // the caller's isInvalidAmount check.
        try {
            if (amount != null && minAmount != null && Double.valueOf(enteredAmount) < minAmount) {
                return false;
            } else if (amount != null && minAmount != null && (!amount.equalsIgnoreCase("null") && !amount.isEmpty() && Double.valueOf(amount) != 0)) {
                if (Double.valueOf(enteredAmount) > Double.valueOf(amount)) {
                    return false;
                }
            }
        } catch (Exception e) {
            return isInvalidAmount(enteredAmount);
        }
        return true;
    }

    private void startTransaction() {
        // Copies appLocalData into the extras TransactionActivity reads; mid and merchantKey are
        // not set from the link anywhere in this class.
        Bundle bundle = new Bundle();
        bundle.putString("mid", appLocalData.mid);
        bundle.putString("merchantKey", appLocalData.merchantKey);
        bundle.putString("merchantTxnID", appLocalData.merchantTxnID);
        bundle.putString("transactionDesc", appLocalData.transactionDesc);
        bundle.putString("currency", appLocalData.currency);
        bundle.putString("appName", getPackageName());
        // A merchant code of "0000", which is also the default for a missing mc, marks a
        // person-to-person payment; any other code is sent as AppConstants.P2M.
        if (appLocalData.merchantCatCode.equalsIgnoreCase("0000")) {
            bundle.putString("paymentType", "P2P");
        } else {
            bundle.putString("paymentType", AppConstants.P2M);
        }
        bundle.putString("transactionType", "PAY");
        bundle.putString("merchantCatCode", appLocalData.merchantCatCode);
        bundle.putString("payeePayAddress", appLocalData.payeePayAddress);
        bundle.putString("payeeName", appLocalData.payeeName);
        bundle.putString("refurl", appLocalData.refurl);
        bundle.putString("amount", appLocalData.amount);
        bundle.putString("add2", AppConstants.ADD2_VALUE);
        bundle.putString("add9", "NA");
        bundle.putString("add10", "NA");

        Intent i = new Intent(getApplicationContext(), TransactionActivity.class);
        i.putExtras(bundle);
        // Request code 111 is what onActivityResult matches before relaying the outcome.
        startActivityForResult(i, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with data is relayed; a cancelled result or null data sets no
        // result and leaves this activity open.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                StringBuilder response = new StringBuilder();
                // Renames the transaction screen's keys for the caller: orderNo to txnId,
                // responsecode to responseCode, approvalCode to ApprovalRefNo, status to Status
                // and refId to txnRef. A missing key appends the text "null", as in
                // "ApprovalRefNo=null".
                response.append("txnId").append("=")
                        .append(bundle.getString("orderNo")).append("&")
                        .append("responseCode").append("=")
                        .append(bundle.getString("responsecode")).append("&")
                        .append("ApprovalRefNo").append("=")
                        .append(bundle.getString("approvalCode")).append("&")
                        .append("Status").append("=")
                        .append(bundle.getString("status")).append("&")
                        .append("txnRef").append("=")
                        .append(bundle.getString("refId"));
                Logger.logDebug(TAG, response.toString());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("response", response.toString());
                setResult(Activity.RESULT_OK, returnIntent);

                finish();
            }
        }
    }
}
