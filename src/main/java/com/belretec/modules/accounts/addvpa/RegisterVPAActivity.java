/*
 * Registers a virtual payment address in three launched steps. onCreate starts the bank list
 * request (code 116); its JSON result goes through the presenter to showAllBanks. A bank tap goes
 * through the presenter to checkVirtualAddress, which checks the address (115); if that passes,
 * prepareRegistration opens the submit screen (114), whose status decides whether to finish or ask
 * for another bank. savedExtras and bankCode carry state across these round trips, and each step
 * needs the one before it.
 */
package com.belretec.modules.accounts.addvpa;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.BankList;
import com.belretec.api.CheckVirtualAddress;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.CommonUtils;
import com.belretec.common.ResultListener;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.modules.accounts.accountlist.SubmitRegistrationActivity;
import com.belretec.modules.accounts.addvpa.banklist.AllBankListAdapter;
import com.belretec.modules.accounts.addvpa.banklist.PopularBankListAdapter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Activity to register a virtual payment address. The list of banks is
 * fetched first and then the user picks the bank to register with.
 */
public class RegisterVPAActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ResultListener, RegisterVPAContract.RegisterVPAView {
	private String logTag = this.getClass().getSimpleName();
	/**
	 * Set in checkVirtualAddress before the 115 check starts and read when it returns, so it must
	 * stay unchanged between those calls.
	 */
	String bankCode;
	AllBankListAdapter allBankAdapter;
	PopularBankListAdapter popularBankAdapter;
	RegisterVPAContract.Presenter presenter;
	@BindView(R.id.vpaHeaderTv)
	TextView mobileImageView;
	@BindView(R.id.vpaEditText)
	EditText editTxVPA;
	@BindView(R.id.bankRecyclerView)
	RecyclerView bankRecyclerView;
	@BindView(R.id.popularBankRecyclerView)
	RecyclerView popularBankRecyclerView;
	@BindView(R.id.noAllBankTextview)
	TextView noAllBankTextView;
	@BindView(R.id.noPopBankTextview)
	TextView noPopBankTextView;
	@BindView(R.id.infoVpaImageView)
	ImageView infoVpaImageView;
	@BindView(R.id.searchBankNameEditText)
	EditText searchBankNameEditText;
	String apiType;
	AppLocalData localData;
	/**
	 * The launch extras, later given a merchantTxnId; each step rebuilds its AppLocalData from
	 * this bundle.
	 */
	private Bundle savedExtras;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yes_sdk_activity_register_vpa);
		setSearchIcon();
		setListeners();
		presenter = new RegisterVPAPresenter(this);
		bankRecyclerView.setNestedScrollingEnabled(false);
		popularBankRecyclerView.setNestedScrollingEnabled(false);
		Intent regIntent = new Intent(this, BankList.class);
		savedExtras = getIntent().getExtras();
		// The activity must be started with extras; without them these lines throw before any
		// request is made.
		apiType = getIntent().getExtras().getString("apiType");
		localData = bundleToAppLocalData(savedExtras);
		localData.apiType = apiType;
		// Added after localData is built, so the new id goes into the bank list request and into
		// later rebuilds from savedExtras.
		savedExtras.putString("merchantTxnId", UiUtil.generateTransactionId());
		// Prefills the mobile number, so by default getVirtualAddress yields that number with the VPA
		// handle appended.
		editTxVPA.setText(localData.mobileNo);
		regIntent.putExtras(savedExtras);
		// The progress dialog shown next stays up until onActivityResult handles 116 or fails.
		startActivityForResult(regIntent, 116);
		showProgressDialog(R.string.yes_sdk_add_bank_account);
		setupPopularBanks();
	}

	private void setSearchIcon() {
		VectorDrawableCompat img = VectorDrawableCompat.create(getResources(), R.drawable.yes_sdk_ic_search_blue, null);
		searchBankNameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
	}

	private void setListeners() {
		infoVpaImageView.setOnClickListener(this);
		searchBankNameEditText.addTextChangedListener(searchWatcher);
		searchBankNameEditText.setOnFocusChangeListener(this);
	}

	/**
	 * Routes the three results by request code. Results that are not RESULT_OK or carry no data
	 * are ignored, and the progress dialog stays as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 116 && resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				String bankDetails = bundle.getString("bankDetails");
				String statusDesc = bundle.getString("statusDesc");
				String status = bundle.getString("status");
				// "S" means the bank list came back; any other status shows its statusDesc and no
				// list is shown.
				if (status.equalsIgnoreCase("S")) {
					// The anonymous TypeToken subclass keeps the generic List<BankDetails> type,
					// which Gson needs to build BankDetails elements.
					Type listType = new TypeToken<List<BankDetails>>() {
					}.getType();
					List<BankDetails> banks = new Gson().fromJson(bankDetails, listType);
					presenter.onBanksLoaded(banks);
					hideProgressDialog();
				} else {
					hideProgressDialog();
					showAlert(statusDesc);
				}
			} else if (requestCode == 115 && resultCode == RESULT_OK && data != null) {
				hideProgressDialog();
				Bundle bundle = data.getExtras();
				String status = (bundle.getString("status"));
				String statusDesc = bundle.getString("statusDesc");
				// "VE" rejects the address: the user sees the reason and can edit the field and
				// tap a bank again.
				if (status.equalsIgnoreCase("VE")) {
					Toast.makeText(this, statusDesc, Toast.LENGTH_SHORT).show();
					editTxVPA.requestFocus();
					editTxVPA.setSelection(editTxVPA.getText().length());
				} else {
					// Built fresh from savedExtras, so the presenter's changes never touch
					// localData.
					AppLocalData appLocalData = bundleToAppLocalData(savedExtras);
					AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Fetch_Bank_List");
					AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("bank_selection");
					presenter.prepareRegistration(appLocalData, bankCode);
				}
			} else if (requestCode == 114 && resultCode == RESULT_OK && data != null) {
				hideProgressDialog();
				// MC07 ends the flow only with sFlag "MC07-S"; any other flag leaves this screen
				// open.
				if (data.getExtras().getString("status").equalsIgnoreCase("MC07")) {
					if ("MC07-S".equalsIgnoreCase(data.getExtras().getString("sFlag"))) {
						finishWithResult(data.getExtras());
					}
				} else if (data.getExtras().getString("status").equalsIgnoreCase("F")) {

					// A failure flagged "MC07-S" still finishes; any other failure means no
					// account is linked to the mobile number, and the user is asked to pick
					// another bank.
					if (data.getExtras().getString("sFlag") != null && data.getExtras().getString("sFlag").equalsIgnoreCase("MC07-S")) {
						finishWithResult(data.getExtras());
					} else {
						AlertHelper.showMessage(this, getString(R.string.yes_sdk_error_no_linked_accounts, localData.mobileNo), getString(R.string.yes_sdk_select_another_bank));
					}

				} else if (data.getExtras().getString("status").equalsIgnoreCase("MC05")) {
					AlertHelper.showMessage(this, getString(R.string.yes_sdk_error_no_linked_accounts, localData.mobileNo), getString(R.string.yes_sdk_select_another_bank));
				} else if (data.getExtras().getString("status").equalsIgnoreCase("ML01")) {
					AlertHelper.showMessage(this, getString(R.string.yes_sdk_error_no_linked_accounts, localData.mobileNo), getString(R.string.yes_sdk_select_another_bank));
				} else {
					// Any status not listed here is passed back to the caller unchanged.
					finishWithResult(data.getExtras());
				}
			}
		} catch (Exception exe) {
			hideProgressDialog();
			sendTechnicalError();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void showAllBanks(List<BankDetails> banks) {
		allBankAdapter = new AllBankListAdapter(banks, this);
		bankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		bankRecyclerView.setHasFixedSize(true);
		bankRecyclerView.setAdapter(allBankAdapter);
	}

	@Override
	public void onResult(String selectedItem) {
		presenter.selectBank(selectedItem);
	}

	/**
	 * Returns the entered address with the VPA handle appended when it is missing,
	 * or an empty string when nothing is entered.
	 */
	@Override
	public String getVirtualAddress() {
		// Example: "9876543210" becomes "9876543210" plus the handle. Text that already contains
		// the handle anywhere is returned as is, and an empty field gives "".
		return editTxVPA.getText().toString().isEmpty() ? "" : editTxVPA.getText().toString().contains(getString(R.string.yes_sdk_vpa_handle)) ? editTxVPA.getText().toString()
				: (editTxVPA.getText().toString() + getString(R.string.yes_sdk_vpa_handle));
	}

	@Override
	public void showInvalidVpa() {
		// Called by the presenter when the address is blank or lacks an '@'.
		showToast(getResourceString(R.string.yes_sdk_invalid_vpa));
	}

	@Override
	public void checkVirtualAddress(String selectedItem) {
		bankCode = selectedItem;
		AppLocalData appLocalData = bundleToAppLocalData(savedExtras);
		appLocalData.virtualAddress = getVirtualAddress();
		// The request type is "R", and a new id from CommonUtils is used for this check, not the
		// one set in onCreate.
		appLocalData.vaReqtype = "R";
		appLocalData.merchantTxnId = CommonUtils.generateTxnId();
		Intent intent = new Intent(getApplicationContext(), CheckVirtualAddress.class);
		intent.putExtras(appLocalDataToBundle(appLocalData));
		startActivityForResult(intent, 115);
	}

	@Override
	public void openSubmitRegistration(AppLocalData appLocalData) {
		try {
			// Records the event only when the address no longer contains the mobile number,
			// meaning the user edited it. Errors are swallowed so analytics never blocks
			// registration.
			if (!(getVirtualAddress().contains(appLocalData.mobileNo))) {
				AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("vpa_edit_reg");
			}
		} catch (Exception ex) {
		}

		Intent submitRegistration = new Intent(this, SubmitRegistrationActivity.class);
		submitRegistration.putExtras(appLocalDataToBundle(appLocalData));
		launchIntentForResult(submitRegistration, 114);
	}

	public void setupPopularBanks() {
		popularBankAdapter = new PopularBankListAdapter(this);
		// Popular banks are laid out in a three-column grid.
		popularBankRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		popularBankRecyclerView.setAdapter(popularBankAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the info icon uses this listener, so every click here shows the tooltip.
		super.onClick(v);
		presenter.onInfoClicked();
	}

	@Override
	public void showVpaTooltip() {
		showAlert(getString(R.string.yes_sdk_tooltip_vpa));
	}

	/**
	 * Swaps the field background on focus change and keeps the original padding.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Padding is saved first because setBackgroundResource can replace it with the drawable's
		// padding.
		int left = v.getPaddingLeft();
		int right = v.getPaddingRight();
		int top = v.getPaddingTop();
		int bottom = v.getPaddingBottom();
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.yes_sdk_rectangle);
			showKeyboard(v.findFocus());
		} else {
			v.setBackgroundResource(R.drawable.yes_sdk_rectangle_gray);
		}
		v.setPadding(left, top, right, bottom);
	}

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// The adapter is null until the banks load; the catch means typing before then
				// filters nothing.
				allBankAdapter.getFilter().filter(s);
			} catch (Exception ex) {
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onBackPressed() {
		// Back cancels the transaction with localData instead of closing the screen.
		cancelTransaction(localData);
	}
}
