/*
 * Sends a collect-request approval through BankApiRequests on a background task and turns the
 * pipe-delimited reply into either a hand-off or an activity result. onCreate fills a
 * DeviceRequest from intent extras, device values and app constants, then starts ApproveTask if
 * the network is up. When field 5 of the reply is "S", onPostExecute builds a second DeviceRequest
 * from the reply plus the merchant fields kept on the instance and passes it to NPCILib. Any other
 * status is returned to the caller and the activity finishes. The static returnFlag lets onResume
 * tell the first resume from a later one, which is reported as a user cancel.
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
import com.belretec.api.utils.NPCILib;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;

public class CollectApprove extends BaseActivity {
	/**
	 * Kept from the extras because the success branch of ApproveTask copies them into the
	 * follow-up request, so onCreate must set them before the task finishes.
	 */
	String merchantId, merchantTxnId, encKey;
	/**
	 * Static, so one value is shared by every instance: "1" means onCreate has just run, and "0"
	 * means the first resume has passed and the next resume ends the flow as cancelled.
	 */
	public static String returnFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Set here because onResume runs after onCreate, so that first resume only clears the flag
		// instead of reporting a cancel.
		returnFlag = "1";

		// The launching intent must carry extras, as getString is called on this bundle directly.
		Bundle extras = intent.getExtras();

		DeviceRequest requestObject = new DeviceRequest();
		// Each extra goes through nullToEmpty so a missing key still gives the request a value;
		// add9 and add10 below use nullToNa instead.
		merchantId = DeviceInfoHelper.nullToEmpty(extras.getString("merchantId"));
		encKey = DeviceInfoHelper.nullToEmpty(extras.getString("enckey"));
		requestObject.setMerchantId(DeviceInfoHelper.nullToEmpty(extras.getString("merchantId")));
		requestObject.setEncKey(DeviceInfoHelper.nullToEmpty(extras.getString("enckey")));
		requestObject.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(extras.getString("merchantTxnId")));
		merchantTxnId = DeviceInfoHelper.nullToEmpty(extras.getString("merchantTxnId"));
		requestObject.setPayerVa(DeviceInfoHelper.nullToEmpty(extras.getString("payerVA")));
		requestObject.setAccId(DeviceInfoHelper.nullToEmpty(extras.getString("accId")));
		requestObject.setNpciTrnRefNo(DeviceInfoHelper.nullToEmpty(extras.getString("npciTrnRefNo")));
		requestObject.setReqType(DeviceInfoHelper.nullToEmpty(extras.getString("reqType")));
		// Device, network and SIM values come from DeviceInfoHelper and the app identity from
		// AppConstants, not from the caller's extras.
		requestObject.setDeviceId(DeviceInfoHelper.getDeviceId(CollectApprove.this));
		requestObject.setAppVersion(AppConstants.appVersion);
		requestObject.setAppKey(AppConstants.appKey);
		requestObject.setAppSecret(AppConstants.appSecret);
		requestObject.setIpAddress(DeviceInfoHelper.getIpAddress(CollectApprove.this));
		requestObject.setAppSignature(AppConstants.appSignature);
		requestObject.setPackageName(getPackageName());
		requestObject.setAppChannel(AppConstants.appChannel);
		requestObject.setSimIccId(DeviceInfoHelper.getSimIccId(CollectApprove.this));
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

		// Without a connection no task runs, and showAlertAndClose handles the message and
		// closing.
		if (DeviceInfoHelper.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			ApproveTask verifyTask = new ApproveTask();
			verifyTask.execute(requestObject);
		} else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}
	}

	@Override
	protected void onResume() {

		// Sequence: onCreate sets "1", the first resume sets "0", and any later resume finishes
		// with status MC07, an empty merchantTxnId and empty add fields.
		if (returnFlag.equalsIgnoreCase("1")) {
			returnFlag = "0";
		} else if (returnFlag.equalsIgnoreCase("0")) {
			Intent returnIntent = new Intent();
			Bundle b = new Bundle();
			b.putString("merchantTxnId", "");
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
			finish();
		}

		super.onResume();
	}

    /**
     * Runs the approve call in doInBackground and parses its reply in onPostExecute, which can
     * touch the activity's dialog and result.
     */
    public class ApproveTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... params) {
			return BankApiRequests.sendCollectApproveRequest(params[0], CollectApprove.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The "MC12" reply skips parsing and goes to sendSslPinningError. A null reply passes
			// this check, makes split throw, and the catch reports it as MC05.
			if (result != null && result.equalsIgnoreCase("MC12")) {
				sendSslPinningError();
				hideProgressDialog();
				return;
			}

			try {
				// The -1 limit keeps trailing empty fields, so "a|b||" gives four elements rather
				// than two and the fixed indexes below stay aligned.
				String data[] = result.split("\\|", -1);
				// Only an "S" status, in any case, continues to NPCILib. This branch reads indexes
				// 0 to 16, so a reply with fewer than 17 fields throws and lands in the catch.
				if (data[5].equalsIgnoreCase("S")) {
					DeviceRequest collectRequest = new DeviceRequest();
					collectRequest.setYblTxnId(data[0]);
					collectRequest.setPgMeTrnRefNo(data[1]);
					collectRequest.setNpciTxnId(data[2]);
					collectRequest.setTxnAmount(data[3]);
					collectRequest.setTranAuthDate(data[4]);
					collectRequest.setStatus(data[5]);
					collectRequest.setStatusDesc(data[6]);
					collectRequest.setResponseCode(data[7]);
					collectRequest.setApprovalCode(data[8]);
					collectRequest.setPayerVirtualAddress(data[9]);
					collectRequest.setRefId(data[10]);
					collectRequest.setCustRefId(data[11]);
					collectRequest.setAccId(data[12]);
					collectRequest.setPayerAccName(data[13]);
					collectRequest.setPayerIfsc(data[14]);
					collectRequest.setResponseAdd1(data[15]);
					collectRequest.setResponseAdd2(data[16]);
					// These three values come from the instance fields set in onCreate, not from
					// the reply.
					collectRequest.setMerchantTxnId(merchantTxnId);
					collectRequest.setEncKey(encKey);
					collectRequest.setMerchantId(merchantId);

					// Passes the request to NPCILib with "mpin" and "collect"; this branch sets no
					// result and does not call finish itself.
					new NPCILib(CollectApprove.this, "mpin", "collect", collectRequest);
				} else {
					// Non-"S" replies go back to the caller field by field. Indexes run to 24, so
					// at least 25 fields are needed, and orderNo and merchantTxnId both carry the
					// caller's merchantTxnId.
					Intent returnIntent = new Intent();
					Bundle b = new Bundle();
					b.putString("yblTxnID", data[0]);
					b.putString("pgMeTrnRefNo", data[1]);
					b.putString("npciTxnId", data[2]);
					b.putString("txnAmount", data[3]);
					b.putString("tranAuthdate", data[4]);
					b.putString("status", data[5]);
					b.putString("statusDesc", data[6]);
					b.putString("responsecode", data[7]);
					b.putString("approvalCode", data[8]);
					b.putString("payerVA", data[9]);
					b.putString("refId", data[10]);
					b.putString("custRefID", data[11]);
					b.putString("payerAccountNo", data[12]);
					b.putString("payerAccName", data[13]);
					b.putString("payerIfsc", data[14]);
					b.putString("add1", data[15]);
					b.putString("add2", data[16]);
					b.putString("add3", data[17]);
					b.putString("add4", data[18]);
					b.putString("add5", data[19]);
					b.putString("add6", data[20]);
					b.putString("add7", data[21]);
					b.putString("add8", data[22]);
					b.putString("add9", data[23]);
					b.putString("add10", data[24]);
					b.putString("orderNo", merchantTxnId);
					b.putString("merchantTxnId", merchantTxnId);
					returnIntent.putExtras(b);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			} catch (Exception e) {
				Logger.logException(e);
				Intent returnIntent = new Intent();
				Bundle b = new Bundle();
				b.putString("yblRefNo", "");
				b.putString("yblTxnID", "");
				b.putString("npciTxnId", "");
				b.putString("amount", "");
				b.putString("trnAuthdate", "");
				b.putString("status", "MC05");
				b.putString("statusDesc", "Technical Error");
				b.putString("responseCode", "");
				b.putString("approvalNo", "");
				b.putString("payerVA", "");
				b.putString("tempRefID", "");
				b.putString("custRefID", "");
				b.putString("payerAccNo", "");
				b.putString("payerIFSC", "");
				b.putString("payerAccName", "");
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
