/*
 * Shows the registered address, mobile number, account and bank name, then leads either to setting
 * the UPI PIN or, for transactions, on to payment or account selection. The buttons start
 * activities with request codes 112, 111 or 109. onActivityResult finishes with the returned
 * bundle, and a failed payment is marked "MC07-S" for the caller. The shared extras bundle is
 * enriched before it is passed to each next screen.
 */
package com.belretec.modules.accounts.addvpa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.PayActivity;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.belretec.modules.setmpin.SetMpinBankActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Shows the registered virtual payment address with its mobile number and
 * account, and lets the user go on to set the UPI PIN.
 */
public class SuccessVpaActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The launch extras; a reqFlag is added here, and goToSetMpin adds account fields before
	 * passing it on.
	 */
	Bundle extras;
	List<AccountDetails> accountList;
	@BindView(R.id.yesButton)
	TextView yesButton;
	@BindView(R.id.noButton)
	Button noButton;
	@BindView(R.id.proceedButton)
	Button proceedButton;
	@BindView(R.id.upiIdTextView)
	TextView upiIdTextView;
	@BindView(R.id.mobileNumberTextView)
	TextView mobileNumberTextView;
	@BindView(R.id.accountNumberTextView)
	TextView accountNumberTextView;
	@BindView(R.id.bankNameTextView)
	TextView bankNameTextView;
	@BindView(R.id.bankNameTableRow)
	TableRow bankNameTableRow;
	private AppLocalData localData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yes_sdk_activity_success_vpa);
		extras = getIntent().getExtras();
		setButtonListeners();
		localData = bundleToAppLocalData(extras);
		extras.putString("reqFlag", AppConstants.REQ_FLAG);
		upiIdTextView.setText(localData.virtualAddress);
		mobileNumberTextView.setText(localData.mobileNo);
		accountNumberTextView.setText(localData.accountNumber);
		// The bank row is hidden when the name is empty, "NA" or the literal text "null".
		if (localData.bankName.equalsIgnoreCase("") || localData.bankName.equalsIgnoreCase("NA") || localData.bankName.equalsIgnoreCase("null")) {
			bankNameTableRow.setVisibility(View.GONE);
		} else {
			bankNameTableRow.setVisibility(View.VISIBLE);
			bankNameTextView.setText(localData.bankName);
		}
		// With no apiType, both buttons keep their layout visibility. "transaction" shows Proceed;
		// any other value shows No.
		if (localData.apiType != null) {
			if (localData.apiType.equalsIgnoreCase("transaction")) {
				noButton.setVisibility(View.GONE);
				proceedButton.setVisibility(View.VISIBLE);
			} else {
				noButton.setVisibility(View.VISIBLE);
				proceedButton.setVisibility(View.GONE);
			}
		}
	}

	private void setButtonListeners() {
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		proceedButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.yesButton) {
			goToSetMpin();
		} else if (id == R.id.noButton) {
			cancelTransaction(localData);
		} else if (id == R.id.proceedButton) {
			if (localData.apiType.equalsIgnoreCase("transaction")) {
				// P2P and other-type COLLECT requests copy the account, transaction id and
				// description into the field names PayActivity reads, then start payment (111).
				// All other payments go to account selection.
				if (localData.paymentType.equalsIgnoreCase("P2P") && localData.transactionType.equalsIgnoreCase("COLLECT")) {
					localData.accId = localData.accountId;
					localData.merchantTxnId = localData.merchantTxnID;
					localData.txnNote = localData.transactionDesc;
					Intent payIntent = new Intent(this, PayActivity.class);
					payIntent.putExtras(appLocalDataToBundle(localData));
					startActivityForResult(payIntent, 111);
				} else if (localData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_OTHER) && localData.transactionType.equalsIgnoreCase("COLLECT")) {
					localData.accId = localData.accountId;
					localData.merchantTxnId = localData.merchantTxnID;
					localData.txnNote = localData.transactionDesc;
					Intent payIntent = new Intent(this, PayActivity.class);
					payIntent.putExtras(appLocalDataToBundle(localData));
					startActivityForResult(payIntent, 111);
				} else {
					openAccountSelection();
				}
			}
		}
	}

	/**
	 * The account id is stored under both "accId" and "accountId". returnResult "N" goes with it
	 * to the PIN screen (112).
	 */
	private void goToSetMpin() {
		try {
			AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("proceed_to_set_upi_pin_reg");
		} catch (Exception ex) {
		}
		extras.putString("accId", localData.accountId);
		extras.putString("accountId", localData.accountId);
		extras.putString("bankCode", localData.bankCode);
		extras.putString("bankName", localData.bankName);
		extras.putString("accountNumber", localData.accountNumber);
		extras.putString("returnResult", "N");
		extras.putString("apiType", localData.apiType);

		Intent setMpinIntent = new Intent(this, SetMpinBankActivity.class);
		setMpinIntent.putExtras(extras);
		launchIntentForResult(setMpinIntent, 112);

	}

	/**
	 * Passes on the shared extras, including reqFlag, and waits for result 109.
	 */
	public void openAccountSelection() {
		Intent accListIntent = new Intent(this, AccountSelectionActivity.class);
		accListIntent.putExtras(extras);
		launchIntentForResult(accListIntent, 109);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The dialog is hidden before checking anything, so even ignored results clear it.
		hideProgressDialog();
		try {
			if (requestCode == 112 && resultCode == RESULT_OK && data != null) {
				// Adds the registered address to the PIN screen's result before passing it back.
				Bundle extras = data.getExtras();
				extras.putString("virtualAddress",localData.virtualAddress);
				finishWithResult(extras);
			} else if (requestCode == AppConstants.ACCOUNT_LIST_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				// "S" parses the account list and goes on to set the PIN; any other status shows
				// statusDesc.
				if (bundle.getString("status").equals("S")) {
					String accList = bundle.getString("accList");
					Type listType = new TypeToken<List<AccountDetails>>() {
					}.getType();
					accountList = new Gson().fromJson(accList, listType);
					Logger.logObject(accountList);
					goToSetMpin();
				} else {
					showAlert(bundle.getString("statusDesc"));
				}
			} else if (requestCode == 109 && resultCode == RESULT_OK && data != null) {
				finishWithResult(data.getExtras());
			} else if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle.getString("status").equals("S")) {
					finishWithResult(data.getExtras());
				} else {
					// A failed payment is still passed back, marked "MC07-S". RegisterVPAActivity
					// finishes on that flag instead of asking for another bank.
					bundle.putString("sFlag", "MC07-S");
					finishWithResult(bundle);
				}
			}
		} catch (Exception exe) {
			sendTechnicalError();
		}
	}

	@Override
	public void onBackPressed() {
		// Back cancels through the SDK cancel path, using the data shown on this screen.
		cancelTransactionSdk(localData);
	}

}
