/*
 * Fetches the collect-request inbox for a payer address through BankApiRequests on a background
 * task and returns the reply to the calling activity. onCreate builds a DeviceRequest from intent
 * extras plus device and app values, and starts InboxTask when the network is up. onPostExecute
 * splits the pipe-delimited reply into fifteen fields and places them in the result bundle, with
 * the request list passed on as one string under collReqList. Back press returns MC07 and a failed
 * parse returns MC05, both with empty add fields.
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
import com.belretec.common.Logger;

public class CollectInbox extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		DeviceRequest requestObject = new DeviceRequest();
		// The launching intent must carry extras. Missing keys are mapped by nullToEmpty, except
		// add9 and add10, which use nullToNa.
		requestObject.setMerchantId(DeviceInfoHelper.nullToEmpty(extras.getString("merchantId")));
		requestObject.setEncKey(DeviceInfoHelper.nullToEmpty(extras.getString("enckey")));
		requestObject.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(extras.getString("merchantTxnId")));
		// The caller's payerVA extra is sent as the request's virtual address.
		requestObject.setVirtualAddress(DeviceInfoHelper.nullToEmpty(extras.getString("payerVA")));

		requestObject.setDeviceId(DeviceInfoHelper.getDeviceId(CollectInbox.this));
		requestObject.setAppVersion(AppConstants.appVersion);
		requestObject.setAppKey(AppConstants.appKey);
		requestObject.setAppSecret(AppConstants.appSecret);
		requestObject.setIpAddress(DeviceInfoHelper.getIpAddress(CollectInbox.this));
		requestObject.setAppSignature(AppConstants.appSignature);
		requestObject.setPackageName(getPackageName());
		requestObject.setAppChannel(AppConstants.appChannel);
		requestObject.setSimIccId(DeviceInfoHelper.getSimIccId(CollectInbox.this));

		requestObject.setAdd1(DeviceInfoHelper.nullToEmpty(extras.getString("add1")));
		requestObject.setAdd2(DeviceInfoHelper.nullToEmpty(extras.getString("add2")));
		requestObject.setAdd3(DeviceInfoHelper.nullToEmpty(extras.getString("add3")));
		requestObject.setAdd4(DeviceInfoHelper.nullToEmpty(extras.getString("add4")));
		requestObject.setAdd5(DeviceInfoHelper.nullToEmpty(extras.getString("add5")));
		requestObject.setAdd6(DeviceInfoHelper.nullToEmpty(extras.getString("add6")));
		requestObject.setAdd7(DeviceInfoHelper.nullToEmpty(extras.getString("add7")));
		requestObject.setAdd8(DeviceInfoHelper.nullToEmpty(extras.getString("add8")));
		requestObject.setAdd9(DeviceInfoHelper.nullToNa(extras.getString("add9")));
		requestObject.setAdd10(DeviceInfoHelper.nullToNa(extras.getString("add10")));

		// Without a connection no task is started and showAlertAndClose takes over.
		if (DeviceInfoHelper.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			InboxTask inboxTask = new InboxTask();
			inboxTask.execute(requestObject);
		} else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}
	}

	/**
	 * Reports a user cancel as MC07. setResult is called before super.onBackPressed so the result
	 * is already set when the activity closes.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		Bundle b = new Bundle();
		b.putString("yblRefNo", "");
		b.putString("status", "MC07");
		b.putString("statusDesc", "Cancelled by user");
		b.putString("add1", "");
		b.putString("add2", "");
		b.putString("add3", "");
		b.putString("add4", "");
		b.putString("add5", "");
		b.putString("add6", "");
		b.putString("add7", "");
		b.putString("add8", "");
		b.putString("add9", "");
		b.putString("add10", "");
		returnIntent.putExtras(b);
		setResult(RESULT_OK, returnIntent);
		super.onBackPressed();
		finish();
	}

	public class InboxTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... params) {
			// The context passed along is the enclosing activity; the reply string is handed
			// unchanged to onPostExecute.
			return BankApiRequests.sendCollectInboxRequest(params[0], CollectInbox.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// An "MC12" reply goes to sendSslPinningError and skips parsing; the dialog is still
			// hidden before returning.
			if (result != null && result.equalsIgnoreCase("MC12")) {
				sendSslPinningError();
				hideProgressDialog();
				return;
			}

			// Hidden before parsing, so both the normal path and the catch leave with the dialog
			// closed.
			hideProgressDialog();
			try {
				// The -1 limit keeps trailing empty fields. A reply needs at least 15 fields,
				// indexes 0 to 14; one with 14 throws on data[14], and a null reply throws here.
				// Both cases end in the catch.
				String data[] = result.split("\\|", -1);
				Intent returnIntent = new Intent();
				Bundle b = new Bundle();
				b.putString("yblRefNo", data[0]);
				b.putString("status", data[1]);
				b.putString("statusDesc", data[2]);
				// The request list is passed on unparsed as a single string.
				b.putString("collReqList", data[3]);
				b.putString("payeeVirtualAdd", data[4]);
				b.putString("add1", data[5]);
				b.putString("add2", data[6]);
				b.putString("add3", data[7]);
				b.putString("add4", data[8]);
				b.putString("add5", data[9]);
				b.putString("add6", data[10]);
				b.putString("add7", data[11]);
				b.putString("add8", data[12]);
				b.putString("add9", data[13]);
				b.putString("add10", data[14]);
				returnIntent.putExtras(b);
				setResult(RESULT_OK, returnIntent);
				finish();
			} catch (Exception e) {
				Logger.logException(e);
				Intent returnIntent = new Intent();
				Bundle b = new Bundle();
				b.putString("yblRefNo", "");
				b.putString("status", "MC05");
				b.putString("statusDesc", "Technical Error");
				b.putString("add1", "");
				b.putString("add2", "");
				b.putString("add3", "");
				b.putString("add4", "");
				b.putString("add5", "");
				b.putString("add6", "");
				b.putString("add7", "");
				b.putString("add8", "");
				b.putString("add9", "");
				b.putString("add10", "");
				returnIntent.putExtras(b);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}

	}

}
