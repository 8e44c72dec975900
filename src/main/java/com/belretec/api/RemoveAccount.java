/*
 * Runs one account-update request for a calling activity and reports the outcome back through
 * setResult. onCreate copies the caller's intent extras and device details into a DeviceRequest.
 * If the network is up, it starts RemoveAccountTask, which sends the request on a worker thread
 * through BankApiRequests.sendUpdateAccountRequest. The pipe-delimited reply is unpacked on the
 * main thread into a result bundle, or replaced by a fixed MC05 "Technical Error" bundle when it
 * cannot be parsed. The merchantTxnId field is the one value carried from onCreate to the task,
 * and pressing back returns a fixed MC07 "Cancelled by user" bundle.
 */
package com.belretec.api;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.BankApiRequests;
import com.belretec.api.utils.DeviceInfoHelper;
import com.belretec.api.utils.DeviceRequest;
import com.belretec.common.BaseActivity;

public class RemoveAccount extends BaseActivity {
	/**
	 * Raw merchantTxnId extra, kept so handleResult can echo it to the caller; unlike the copy
	 * placed on the request it does not pass through nullToEmpty, so it stays null when the caller
	 * omits it.
	 */
	String merchantTxnId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceRequest request = new DeviceRequest();
		// getExtras() returns null when the launching intent carries no extras, so every getString
		// below requires the caller to have supplied them.
		Bundle extras = getIntent().getExtras();

		request.setMerchantId(DeviceInfoHelper.nullToEmpty(extras
				.getString("merchantId")));
		request.setEncKey(DeviceInfoHelper.nullToEmpty(extras
				.getString("enckey")));
		request.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(extras
				.getString("merchantTxnId")));
		request.setAccountId(DeviceInfoHelper.nullToEmpty(extras
				.getString("accountId")));
		request.setRegType(DeviceInfoHelper.nullToEmpty(extras
				.getString("RegType")));
		merchantTxnId = extras
				.getString("merchantTxnId");
		// Despite the variable name, the value comes from getDeviceId and is sent as the device
		// id.
		String mobileNumber = DeviceInfoHelper.getDeviceId(RemoveAccount.this);

		request.setDeviceId(mobileNumber);
		request.setAppVersion(AppConstants.APP_VERSION);
		request.setOs(AppConstants.OS);
		request.setDeviceType(AppConstants.DEVICE_TYPE);
		request.setIpAddress(DeviceInfoHelper.getIpAddress(RemoveAccount.this));
		request.setCapability(AppConstants.CAPABILITY);
		request.setAppName(this.getPackageName());
		request.setSdkVersion(AppConstants.SDK_VERSION);
		request.setLocation(DeviceInfoHelper.getLocation(RemoveAccount.this));

		request.setAdd1(DeviceInfoHelper.nullToEmpty(extras.getString("add1")));
		request.setAdd2(DeviceInfoHelper.nullToEmpty(extras.getString("add2")));
		request.setAdd3(DeviceInfoHelper.nullToEmpty(extras.getString("add3")));
		request.setAdd4(DeviceInfoHelper.nullToEmpty(extras.getString("add4")));
		request.setAdd5(DeviceInfoHelper.nullToEmpty(extras.getString("add5")));
		request.setAdd6(DeviceInfoHelper.nullToEmpty(extras.getString("add6")));
		request.setAdd7(DeviceInfoHelper.nullToEmpty(extras.getString("add7")));
		request.setAdd8(DeviceInfoHelper.nullToEmpty(extras.getString("add8")));
		// add9 and add10 go through nullToNa while add1 to add8 use nullToEmpty, so absent extras
		// are filled differently for these two slots.
		request.setAdd9(DeviceInfoHelper.nullToNa(extras.getString("add9")));
		request.setAdd10(DeviceInfoHelper.nullToNa(extras.getString("add10")));

		boolean isNetworkAvailable = DeviceInfoHelper
				.isNetworkConnected(RemoveAccount.this);
		// Without a connection no task is started; showAlertAndClose is given the network-issue
		// string instead.
		if (isNetworkAvailable) {
			// The dialog shown here stays up until handleResult hides it in either of its
			// branches.
			showProgressDialog(R.string.yes_sdk_loading);
			RemoveAccount.RemoveAccountTask task = new RemoveAccountTask();
			task.execute(request);
		} else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}

	}

	/**
	 * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread, so
	 * the network call stays off the UI thread while setResult and finish run on it.
	 */
	public class RemoveAccountTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... param) {
			return sendRequest(param);
		}
		protected String sendRequest(DeviceRequest[] param) {
			// Only the first varargs element is sent; onCreate calls execute with exactly one
			// request.
			return BankApiRequests.sendUpdateAccountRequest(param[0], RemoveAccount.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			handleResult(result);
		}

		protected void handleResult(String result) {
			// An MC12 reply, compared ignoring case, skips parsing and goes to sendTechnicalError;
			// a null reply falls through to the else branch.
			if ((result != null) && result.equalsIgnoreCase("MC12")) {

				sendTechnicalError();
				hideProgressDialog();
			} else {
				hideProgressDialog();
				try {
					// The -1 limit keeps trailing empty fields, so a reply ending in empty add
					// values still fills all 13 slots: "R|S|ok" followed by ten "|" splits into 13
					// strings with indices 3 to 12 empty, whereas without the limit those would be
					// dropped and output[3] would throw.
					String[] output = result.split("\\|", -1);
					Intent resultIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("yblRefNo", output[0]);
					resultBundle.putString("status", output[1]);
					resultBundle.putString("statusDesc", output[2]);
					resultBundle.putString("add1", output[3]);
					resultBundle.putString("add2", output[4]);
					resultBundle.putString("add3", output[5]);
					resultBundle.putString("add4", output[6]);
					resultBundle.putString("add5", output[7]);
					resultBundle.putString("add6", output[8]);
					resultBundle.putString("add7", output[9]);
					resultBundle.putString("add8", output[10]);
					resultBundle.putString("add9", output[11]);
					resultBundle.putString("add10", output[12]);
					// merchantTxnId is taken from the original intent, not from the reply, whose
					// layout has no such field.
					resultBundle.putString("merchantTxnId", merchantTxnId);

					resultIntent.putExtras(resultBundle);
					setResult(RESULT_OK, resultIntent);
					finish();
				} catch (Exception e) {

					// Reached when result is null (split throws) or has fewer than 13 fields, e.g.
					// "R|S" fails at output[2]; the caller still gets RESULT_OK, with the failure
					// carried only in status MC05.
					Intent resultIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("yblRefNo", "");
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusDesc", "Technical Error");
					resultBundle.putString("add1", "");
					resultBundle.putString("add2", "");
					resultBundle.putString("add3", "");
					resultBundle.putString("add4", "");
					resultBundle.putString("add5", "");
					resultBundle.putString("add6", "");
					resultBundle.putString("add7", "");
					resultBundle.putString("add8", "");
					resultBundle.putString("add9", "");
					resultBundle.putString("add10", "");

					resultIntent.putExtras(resultBundle);
					setResult(RESULT_OK, resultIntent);
					finish();

				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed, whose default handling finishes the
		// activity; a result set after finishing would not reach the caller.
		Intent resultIntent = new Intent();

		Bundle resultBundle = new Bundle();
		resultBundle.putString("yblRefNo", "");
		// merchantTxnId is returned empty here rather than echoing the stored field.
		resultBundle.putString("merchantTxnId", "");
		resultBundle.putString("status", "MC07");
		resultBundle.putString("statusDesc", "Cancelled by user");
		resultBundle.putString("add1", "");
		resultBundle.putString("add2", "");
		resultBundle.putString("add3", "");
		resultBundle.putString("add4", "");
		resultBundle.putString("add5", "");
		resultBundle.putString("add6", "");
		resultBundle.putString("add7", "");
		resultBundle.putString("add8", "");
		resultBundle.putString("add9", "");
		resultBundle.putString("add10", "");

		resultIntent.putExtras(resultBundle);
		setResult(RESULT_OK, resultIntent);
		super.onBackPressed();
		finish();
	}

}
