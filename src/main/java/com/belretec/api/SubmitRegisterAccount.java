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
	String merchantTxnId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extrasBundle = getIntent().getExtras();

		DeviceRequest header = new DeviceRequest();

		header.setMerchantId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("merchantId")));
		header.setMerchantTxnIdAlt(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("merchantTxnId")));
		merchantTxnId = extrasBundle.getString("merchantTxnId");
		header.setEncKey(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("enckey")));
		header.setGcmId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("gcmId")));
		header.setAccId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("accId")));
		header.setRegRefId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("regRefId")));
		header.setVirtualAddress(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("virtualAddress")));
		header.setPrFname(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("prFname")));
		header.setSecQuestionId(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("secQuestionId")));
		header.setSecAnswer(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("secAnswer")));
		header.setDeviceId(DeviceInfoHelper.getDeviceId(this));
		header.setAppVersion(AppConstants.appVersion);
		header.setAppSecret(AppConstants.appSecret);
		header.setIpAddress(DeviceInfoHelper.getIpAddress(this));
		header.setChannel(AppConstants.channel);
		header.setAppKey(AppConstants.appKey);
		header.setPackageName(getPackageName());
		header.setSdkVersion(AppConstants.sdkVersion);
		header.setAdd1(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add1")));
		header.setAdd2(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add2")));
		header.setAdd3(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add3")));
		header.setAdd4(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add4")));
		header.setAdd5(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add5")));
		header.setAdd6(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add6")));
		header.setAdd7(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add7")));
		header.setAdd8(DeviceInfoHelper.nullToEmpty(extrasBundle.getString("add8")));
		header.setAdd9(DeviceInfoHelper.nullToNa(extrasBundle.getString("add9")));
		header.setAdd10(DeviceInfoHelper.nullToNa(extrasBundle.getString("add10")));

		if (DeviceInfoHelper.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			new RegisterAccountSubmitTask().execute(header);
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
		setResult(RESULT_OK, intent);

		super.onBackPressed();
		finish();
	}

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
			return new BankApiRequests().sendRegisterRequest(params[0], SubmitRegisterAccount.this);
		}

		protected void handleResponse(String result) {
			super.onPostExecute(result);
			if (result != null && result.equalsIgnoreCase("MC12")) {
				sendSslPinningError();
				hideProgressDialog();
				return;
			}
			hideProgressDialog();

			try {

				// response fields are pipe-separated
				String[] responses = result.split("\\|", -1);

				Intent intent = new Intent();

				Bundle bundle = new Bundle();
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
