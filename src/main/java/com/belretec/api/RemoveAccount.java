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
	String merchantTxnId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceRequest deviceClass = new DeviceRequest();
		Bundle b1 = getIntent().getExtras();

		deviceClass.setMerchantId(DeviceInfoHelper.nullToEmpty(b1
				.getString("merchantId")));
		deviceClass.setEncKey(DeviceInfoHelper.nullToEmpty(b1
				.getString("enckey")));
		deviceClass.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(b1
				.getString("merchantTxnId")));
		deviceClass.setAccountId(DeviceInfoHelper.nullToEmpty(b1
				.getString("accountId")));
		deviceClass.setRegType(DeviceInfoHelper.nullToEmpty(b1
				.getString("RegType")));
		merchantTxnId = b1
				.getString("merchantTxnId");
		String mobileNumber = DeviceInfoHelper.getDeviceId(RemoveAccount.this);

		deviceClass.setDeviceId(mobileNumber);
		deviceClass.setAppVersion(AppConstants.APP_VERSION);
		deviceClass.setOs(AppConstants.OS);
		deviceClass.setDeviceType(AppConstants.DEVICE_TYPE);
		deviceClass.setIpAddress(DeviceInfoHelper.getIpAddress(RemoveAccount.this));
		deviceClass.setCapability(AppConstants.CAPABILITY);
		deviceClass.setAppName(this.getPackageName());
		deviceClass.setSdkVersion(AppConstants.SDK_VERSION);
		deviceClass.setLocation(DeviceInfoHelper.getLocation(RemoveAccount.this));

		deviceClass.setAdd1(DeviceInfoHelper.nullToEmpty(b1.getString("add1")));
		deviceClass.setAdd2(DeviceInfoHelper.nullToEmpty(b1.getString("add2")));
		deviceClass.setAdd3(DeviceInfoHelper.nullToEmpty(b1.getString("add3")));
		deviceClass.setAdd4(DeviceInfoHelper.nullToEmpty(b1.getString("add4")));
		deviceClass.setAdd5(DeviceInfoHelper.nullToEmpty(b1.getString("add5")));
		deviceClass.setAdd6(DeviceInfoHelper.nullToEmpty(b1.getString("add6")));
		deviceClass.setAdd7(DeviceInfoHelper.nullToEmpty(b1.getString("add7")));
		deviceClass.setAdd8(DeviceInfoHelper.nullToEmpty(b1.getString("add8")));
		deviceClass.setAdd9(DeviceInfoHelper.nullToNa(b1.getString("add9")));
		deviceClass.setAdd10(DeviceInfoHelper.nullToNa(b1.getString("add10")));

		boolean isNetworkAvailable = DeviceInfoHelper
				.isNetworkConnected(RemoveAccount.this);
		if (isNetworkAvailable) {
			showProgressDialog(R.string.yes_sdk_loading);
			RemoveAccount.RemoveAccountTask task = new RemoveAccountTask();
			task.execute(deviceClass);
		} else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}

	}

	public class RemoveAccountTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... param) {
			return sendRequest(param);
		}
		protected String sendRequest(DeviceRequest[] param) {
			return BankApiRequests.sendUpdateAccountRequest(param[0], RemoveAccount.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			handleResult(result);
		}

		protected void handleResult(String result) {
			if ((result != null) && result.equalsIgnoreCase("MC12")) {

				sendTechnicalError();
				hideProgressDialog();
			} else {
				hideProgressDialog();
				try {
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
					resultBundle.putString("merchantTxnId", merchantTxnId);

					resultIntent.putExtras(resultBundle);
					setResult(RESULT_OK, resultIntent);
					finish();
				} catch (Exception e) {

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
