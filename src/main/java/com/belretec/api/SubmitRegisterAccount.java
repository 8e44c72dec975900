/*
 * Gathers registration details from the launching intent's extras, adds device and app details,
 * and submits a registration request in the background, handing the outcome back as activity
 * result extras. onCreate builds one DeviceRequest and starts RegisterAccountSubmitTask only when
 * the connectivity check passes; otherwise showAlertAndClose reports the network issue. The task
 * calls a fresh BankApiRequests instance off the main thread, then on the main thread splits the
 * pipe-separated reply into named extras, sets RESULT_OK and finishes. Back press and parse
 * failures also return RESULT_OK, with a fixed status code and description in place of server
 * data.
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

public class SubmitRegisterAccount extends BaseActivity {
	/**
	 * Holds the raw extra without the null helper used for the request value, so it can be null.
	 */
	String merchantTxnId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extrasBundle = getIntent().getExtras();

		DeviceRequest request = new DeviceRequest();

		request.setMerchantId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("merchantId")));
		// The merchantTxnId extra goes to setMerchantTxnIdAlt here, while the account and device
		// flows use setMerchantTxnId.
		request.setMerchantTxnIdAlt(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("merchantTxnId")));
		merchantTxnId = extrasBundle.getString("merchantTxnId");
		request.setEncKey(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("enckey")));
		// Registration-specific inputs (gcmId, accId, regRefId, prFname, security question id and
		// answer) all come from extras through the null helper.
		request.setGcmId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("gcmId")));
		request.setAccId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("accId")));
		request.setRegRefId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("regRefId")));
		request.setVirtualAddress(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("virtualAddress")));
		request.setPrFname(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("prFname")));
		request.setSecQuestionId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("secQuestionId")));
		request.setSecAnswer(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("secAnswer")));
		// Unlike the account and device update requests, no SIM ICC id is set on this request.
		request.setDeviceId(DeviceInfoHelper.getDeviceId(this));
		request.setAppVersion(AppConstants.appVersion);
		request.setAppSecret(AppConstants.appSecret);
		request.setIpAddress(DeviceInfoHelper.getIpAddress(this));
		request.setChannel(AppConstants.channel);
		request.setAppKey(AppConstants.appKey);
		request.setPackageName(getPackageName());
		request.setSdkVersion(AppConstants.sdkVersion);
		request.setAdd1(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add1")));
		request.setAdd2(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add2")));
		request.setAdd3(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add3")));
		request.setAdd4(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add4")));
		request.setAdd5(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add5")));
		request.setAdd6(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add6")));
		request.setAdd7(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add7")));
		request.setAdd8(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add8")));
		// add9 and add10 go through nullToNa rather than the nullToEmpty helper used for add1 to
		// add8.
		request.setAdd9(DeviceInfoHelper.nullToNa(extrasBundle.getString("add9")));
		request.setAdd10(DeviceInfoHelper.nullToNa(extrasBundle.getString("add10")));

		// The request is sent only when the connectivity check passes; otherwise no task starts.
		if (DeviceInfoHelper.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			new RegisterAccountSubmitTask().execute(request);
		} else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();

		Bundle extras = new Bundle();
		extras.putString("yblRefNo", "");
		extras.putString("merchantTxnId", "");
		// Back press reports a cancellation, status MC07, with the reference, transaction and add
		// fields empty.
		extras.putString("status", "MC07");
		extras.putString("statusDesc", "Cancelled by user");
		extras.putString("add1", "");
		extras.putString("add2", "");
		extras.putString("add3", "");
		extras.putString("add4", "");
		extras.putString("add5", "");
		extras.putString("add6", "");
		extras.putString("add7", "");
		extras.putString("add8", "");
		extras.putString("add9", "");
		extras.putString("add10", "");

		intent.putExtras(extras);
		// setResult must come before super.onBackPressed, which by default finishes the activity;
		// a result set afterwards would not reach the caller.
		setResult(RESULT_OK, intent);

		super.onBackPressed();
		finish();
	}

	/**
	 * doInBackground runs on a worker thread and onPostExecute on the main thread, so the progress
	 * dialog and setResult are handled only on the main thread.
	 */
	public class RegisterAccountSubmitTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... params) {
			String result = sendRequest(params);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		protected String sendRequest(DeviceRequest... params) {
			// A new BankApiRequests is created for each call and given this activity as context;
			// only params[0] is sent.
			return new BankApiRequests().sendRegisterRequest(params[0], SubmitRegisterAccount.this);
		}

		protected void handleResponse(String result) {
			super.onPostExecute(result);
			// An MC12 reply, compared without case, skips parsing and calls sendSslPinningError
			// without setting a result.
			if (result != null && result.equalsIgnoreCase("MC12")) {
				sendSslPinningError();
				hideProgressDialog();
				return;
			}
			hideProgressDialog();

			// A null reply or one with fewer than 18 fields throws inside this block and falls
			// through to the MC05 technical-error result.
			try {

				// response fields are pipe-separated
				String[] responses = result.split("\\|", -1);

				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				// Eighteen positional fields: 0 to 7 are pgMeTrnRefNo, yblRefId, virtualAddress,
				// status, statusDesc, registrationDate, regRefId and mobileNo, and 8 to 17 are
				// add1 to add10, so at least 17 pipes are needed; the -1 split limit keeps
				// trailing empty add values as entries. These success keys differ from the failure
				// keys, e.g. yblRefId here against yblRefNo in the back-press and catch results.
				bundle.putString("pgMeTrnRefNo", responses[0]);
				bundle.putString("yblRefId", responses[1]);
				bundle.putString("virtualAddress", responses[2]);
				bundle.putString("status", responses[3]);
				bundle.putString("statusDesc", responses[4]);
				bundle.putString("registrationDate", responses[5]);
				bundle.putString("regRefId", responses[6]);
				bundle.putString("mobileNo", responses[7]);
				bundle.putString("add1", responses[8]);
				bundle.putString("add2", responses[9]);
				bundle.putString("add3", responses[10]);
				bundle.putString("add4", responses[11]);
				bundle.putString("add5", responses[12]);
				bundle.putString("add6", responses[13]);
				bundle.putString("add7", responses[14]);
				bundle.putString("add8", responses[15]);
				bundle.putString("add9", responses[16]);
				bundle.putString("add10", responses[17]);

				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);

				finish();
			} catch (Exception e) {
				// Technical-error result; unlike the back-press result it carries no merchantTxnId
				// key.
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putString("yblRefNo", "");
				bundle.putString("status", "MC05");
				bundle.putString("statusDesc", "Technical Error");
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
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);

				finish();
			}
		}

	}
}
