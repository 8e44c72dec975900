/*
 * Fetches secret-question details for a virtual address and returns them to the calling activity
 * through setResult. onCreate fills a DeviceRequest from the intent extras and device information.
 * When the network is available, SecretDetailsTask sends it with
 * BankApiRequests.sendSecretQuestionRequest on a worker thread. The reply is a pipe-delimited
 * string whose 15 fields are copied by position into the result bundle. An MC12 reply goes to
 * sendTechnicalError instead, a reply that cannot be parsed becomes a fixed MC05 "Technical Error"
 * bundle, and back navigation returns a fixed MC07 "Cancelled by user" bundle.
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

public class SecretDetails extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent carries no extras, so the caller must supply
		// them for the getString calls below to run.
		Bundle bundle = getIntent().getExtras();
		DeviceRequest deviceRequest = new DeviceRequest();

		deviceRequest.setMerchantId(DeviceInfoHelper.nullToEmpty(bundle
				.getString("merchantId")));
		deviceRequest.setEncKey(DeviceInfoHelper.nullToEmpty(bundle
				.getString("enckey")));
		deviceRequest.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(bundle
				.getString("merchantTxnId")));
		// The virtual address is the one caller value this request carries beyond merchant id, key
		// and transaction id.
		deviceRequest.setVirtualAddress(DeviceInfoHelper.nullToEmpty(bundle
				.getString("virtualAddress")));
		// The value named mobileNumber is the result of getDeviceId and is set as the device id.
		String mobileNumber = DeviceInfoHelper.getDeviceId(SecretDetails.this);
		deviceRequest.setDeviceId(mobileNumber);
		deviceRequest.setAppVersion(AppConstants.APP_VERSION);
		deviceRequest.setOs(AppConstants.OS);
		deviceRequest.setDeviceType(AppConstants.DEVICE_TYPE);
		deviceRequest.setIpAddress(DeviceInfoHelper.getIpAddress(SecretDetails.this));
		deviceRequest.setCapability(AppConstants.CAPABILITY);
		deviceRequest.setAppName(this.getPackageName());
		deviceRequest.setSdkVersion(AppConstants.SDK_VERSION);
		// Location is read through this rather than SecretDetails.this; in onCreate both refer to
		// the same activity.
		deviceRequest.setLocation(DeviceInfoHelper.getLocation(this));

		deviceRequest.setAdd1(DeviceInfoHelper.nullToEmpty(bundle.getString("add1")));
		deviceRequest.setAdd2(DeviceInfoHelper.nullToEmpty(bundle
				.getString("add2")));
		deviceRequest.setAdd3(DeviceInfoHelper.nullToEmpty(bundle.getString("add3")));
		deviceRequest.setAdd4(DeviceInfoHelper.nullToEmpty(bundle.getString("add4")));
		deviceRequest.setAdd5(DeviceInfoHelper.nullToEmpty(bundle.getString("add5")));
		deviceRequest.setAdd6(DeviceInfoHelper.nullToEmpty(bundle.getString("add6")));
		deviceRequest.setAdd7(DeviceInfoHelper.nullToEmpty(bundle.getString("add7")));
		deviceRequest.setAdd8(DeviceInfoHelper.nullToEmpty(bundle.getString("add8")));
		// add9 and add10 use nullToNa while the other add values use nullToEmpty, so absent extras
		// are filled differently for these two.
		deviceRequest.setAdd9(DeviceInfoHelper.nullToNa(bundle.getString("add9")));
		deviceRequest.setAdd10(DeviceInfoHelper.nullToNa(bundle.getString("add10")));

		boolean isNetworkAvailable = DeviceInfoHelper
				.isNetworkConnected(SecretDetails.this);
		// Only with a connection is the progress dialog shown and the task started; otherwise
		// showAlertAndClose gets the network-issue string.
		if (isNetworkAvailable) {
			showProgressDialog(R.string.yes_sdk_loading);
			SecretDetailsTask secretDetailTask = new SecretDetailsTask();
			secretDetailTask.execute(deviceRequest);

		} else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}
	}

	/**
	 * Sends the request on a worker thread and, back on the main thread in onPostExecute, turns
	 * the reply into the activity result.
	 */
	public class SecretDetailsTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... param) {
			return sendRequest(param);
		}

		protected String sendRequest(DeviceRequest[] param) {
			// Only param[0] is used; onCreate passes a single request to execute.
			return BankApiRequests.sendSecretQuestionRequest(param[0], SecretDetails.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			handleResult(result);
		}

		protected void handleResult(String result) {
			// MC12, compared ignoring case, bypasses parsing; a null result goes to the else
			// branch, where split throws into the catch.
			if ((result != null) && result.equalsIgnoreCase("MC12")) {

				sendTechnicalError();
				hideProgressDialog();
			} else {
				hideProgressDialog();
				try {

					// The -1 limit keeps trailing empty strings so all 15 positions exist when the
					// add values are empty: "R|T|S|ok|Q" followed by ten "|" yields 15 elements,
					// indices 5 to 14 empty.
					String[] output = result.split("\\|", -1);
					Intent resultIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("yblRefNo", output[0]);
					// The transaction id here comes from the reply's second field, not from the
					// intent extras, so nothing needs to be kept between onCreate and the task.
					resultBundle.putString("merchantTxnId", output[1]);
					resultBundle.putString("status", output[2]);
					resultBundle.putString("statusDesc", output[3]);
					// seQueList is passed on as one string; any inner structure is left for the
					// caller to read.
					resultBundle.putString("seQueList", output[4]);
					resultBundle.putString("add1", output[5]);
					resultBundle.putString("add2", output[6]);
					resultBundle.putString("add3", output[7]);
					resultBundle.putString("add4", output[8]);
					resultBundle.putString("add5", output[9]);
					resultBundle.putString("add6", output[10]);
					resultBundle.putString("add7", output[11]);
					resultBundle.putString("add8", output[12]);
					resultBundle.putString("add9", output[13]);
					resultBundle.putString("add10", output[14]);

					resultIntent.putExtras(resultBundle);
					setResult(RESULT_OK, resultIntent);
					finish();
				} catch (Exception e) {

					// Reached for a null result or one with fewer than 15 fields, e.g. a 5-field
					// reply fails at output[5]; this bundle has no merchantTxnId or seQueList key
					// and still reports RESULT_OK.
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
		// setResult comes before super.onBackPressed because the default back handling finishes
		// the activity, and the result must be in place before that happens.
		Intent resultIntent = new Intent();

		Bundle resultBundle = new Bundle();
		resultBundle.putString("yblRefNo", "");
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
