/*
 * Runs a balance enquiry and reports the outcome to the calling activity. onCreate copies the
 * launching intent's extras and device details into a DeviceRequest and, when the network is up,
 * starts BalanceEnquiryTask. The task's background step encrypts a pipe-separated message with the
 * caller's key and posts it through HttpsClient. Its UI-thread step then does one of three things:
 * reports a pinning error, hands a successful reply to NPCILib, or finishes with the reply's
 * fields or an MC05 fallback as RESULT_OK extras. The static resumeState is set to "1" in
 * onCreate, which lets onResume tell the first resume apart from a later one.
 */
package com.belretec.api;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.DeviceRequest;
import com.belretec.api.utils.DeviceInfoHelper;
import com.belretec.api.utils.HexAesCipher;
import com.belretec.api.utils.HttpsClient;
import com.belretec.api.utils.NPCILib;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;

import java.io.InputStream;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class BalanceEnquiry extends BaseActivity {

	/**
	 * Read by handleResponse, which puts it on the DeviceRequest given to NPCILib. Its final value
	 * comes from the raw extra assigned near the end of onCreate, so it can be null, and the
	 * success branch requires it to be non-null.
	 */
	String merchantId;
	InputStream certStream;
	/**
	 * Stays null when the "enckey" extra is absent, because of the guard in onCreate. On a
	 * successful reply it is attached to the request passed to NPCILib.
	 */
	String encKey;
	/**
	 * Static, so it is shared by every instance of this activity. "1" means the next onResume is
	 * the one that directly follows onCreate. "0" means any further resume cancels the flow.
	 */
	public static String resumeState;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Precondition: the launching intent must carry extras. If it has none, getExtras returns
		// null and the first getString call on it throws.
		Bundle gotBundle = getIntent().getExtras();
		
		certStream = BalanceEnquiry.this.getResources().openRawResource(
				R.raw.yes_uat_der);

		if (gotBundle.getString("enckey") != null)
			encKey = DeviceInfoHelper.nullToEmpty(gotBundle.getString("enckey"));
		
		// Set before the task starts, so that the onResume Android delivers right after onCreate
		// is taken as the first resume and not as a return by the user.
		resumeState="1";
		
		
		merchantId= DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("merchantId"));;
		
		// The request merges three sources: caller extras, device identifiers from
		// DeviceInfoHelper, and fixed AppConstants values. add1 to add8 default through
		// nullToEmpty.
		DeviceRequest deviceRequest = new DeviceRequest();
		deviceRequest.setMerchantId(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("merchantId")));
		deviceRequest.setAccId(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("accId")));
		deviceRequest.setEncKey(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("enckey")));

		deviceRequest.setVirtualAddress(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("virtualAddress")));

		deviceRequest.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("merchantTxnId")));
		
		deviceRequest.setDeviceId(DeviceInfoHelper.getDeviceId(this));
		deviceRequest.setAppId(AppConstants.appId);
		deviceRequest.setAppVersion(AppConstants.appVersion);
		deviceRequest.setIpAddress(DeviceInfoHelper.getIpAddress(this));
		deviceRequest.setDeviceType(AppConstants.deviceType);
		deviceRequest.setOsVersion(AppConstants.osVersion);
		deviceRequest.setPackageName(AppConstants.packageName);
		deviceRequest.setSdkVersion(AppConstants.sdkVersion);
		deviceRequest.setAdd1(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("add1")));
		deviceRequest.setAdd2(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("add2")));
		deviceRequest.setAdd3(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("add3")));
		deviceRequest.setAdd4(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("add4")));
		deviceRequest.setAdd5(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("add5")));
		deviceRequest.setAdd6(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("add6")));
		deviceRequest.setAdd7(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("add7")));
		deviceRequest.setAdd8(DeviceInfoHelper.nullToEmpty(gotBundle
				.getString("add8")));
		// add9 and add10 go through nullToNa instead of nullToEmpty, so when they are missing they
		// get that helper's default rather than the empty default used for add1 to add8.
		deviceRequest.setAdd9(DeviceInfoHelper.nullToNa(gotBundle
				.getString("add9")));
		deviceRequest.setAdd10(DeviceInfoHelper.nullToNa(gotBundle
				.getString("add10")));		
		
		// This replaces the null-safe value set earlier with the raw extra, so a missing
		// "merchantId" leaves the field null.
		merchantId=gotBundle
				.getString("merchantId");
		

		// Without a connection nothing is sent. The network-issue string is shown through
		// BaseActivity's showAlertAndClose instead.
		if (DeviceInfoHelper.isNetworkConnected(this))

		{
			showProgressDialog(R.string.yes_sdk_loading);
			// execute runs doInBackground off the UI thread and then onPostExecute on it, with the
			// single request becoming param[0].
			new BalanceEnquiryTask().execute(deviceRequest);
		} else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}
	}

	/**
	 * A non-static inner class, so it can read the activity's merchantId and encKey and call the
	 * activity's setResult and finish.
	 */
	public class BalanceEnquiryTask extends AsyncTask<DeviceRequest, Void, String> {

		
		
		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		@Override
		protected String doInBackground(DeviceRequest... param) {
			return sendRequest(param);
		}

		/** Builds the pipe-separated request, encrypts it and posts it to the
		 * balance enquiry endpoint; returns the decrypted reply, "MC12" or "". */
		protected String sendRequest(DeviceRequest... param) {

			HexAesCipher aesCipher = new HexAesCipher();

			DeviceRequest deviceRequest = param[0];
			// The message is positional: the fields are joined by '|' in a fixed order, so
			// inserting, removing or reordering a field shifts every field after it for whoever
			// splits it.
			StringBuilder balanceEnquiry = new StringBuilder();
			
			balanceEnquiry.append(deviceRequest.getMerchantTxnId()).append("|")
					.append(deviceRequest.getTxnRef()).append("|").append(deviceRequest.getTxnType())
					.append("|").append(deviceRequest.getResponseAdd1())
					.append("|").append(deviceRequest.getOsVersion())
					.append("|").append(deviceRequest.getChannel())
					.append("|").append(deviceRequest.getResponseAdd4()).append("|")
					.append(deviceRequest.getAppVersion()).append("|")
					.append(deviceRequest.getDeviceId()).append("|")
					.append(deviceRequest.getAppId()).append("|")
					.append(deviceRequest.getTerminalId()).append("|")
					.append(deviceRequest.getAccId()).append("|")
					.append(DeviceInfoHelper.getSimIccId(BalanceEnquiry.this)).append("|")
					.append(DeviceInfoHelper.getAndroidId(BalanceEnquiry.this)).append("|")
					.append(DeviceInfoHelper.getBluetoothAddress(BalanceEnquiry.this)).append("|").append(DeviceInfoHelper.getMacAddress(BalanceEnquiry.this)).append("|")
					.append(deviceRequest.getResponseAdd3()).append("|")
					.append(deviceRequest.getCurrency()).append("|")
					.append(deviceRequest.getTxnDate()).append("|")
					.append(deviceRequest.getTxnTime()).append("|")
					.append(deviceRequest.getAdd1Value()).append("|")
					.append(deviceRequest.getAdd2Value()).append("|")
					.append(deviceRequest.getAdd3Value()).append("|")
					.append(deviceRequest.getAdd4Value()).append("|")
					.append(deviceRequest.getAdd5Value()).append("|")
					.append(deviceRequest.getAdd6Value());
			// If performRequest returns null, the null check below lets it reach response.trim(),
			// which throws NullPointerException. The catch turns that into "".
			String response = null;
			try {
					String encryptedRequest=aesCipher.encrypt(balanceEnquiry.toString(), deviceRequest.getEncKey());
					
					JSONObject requestParams = new JSONObject();
					requestParams.put("requestMsg", encryptedRequest);
					requestParams.put("pgMerchantId",deviceRequest.getMerchantId());

					// A fresh stream over the same raw certificate resource is opened for each
					// request and given to HttpsClient.
					HttpsClient httpsClient = new HttpsClient(BalanceEnquiry.this.getResources().openRawResource(R.raw.yes_uat_der));
					response = httpsClient.performRequest(DeviceInfoHelper.meBalanceReqUrl, "POST", requestParams.toString());
				
				// "MC12" comes back as plain text, not ciphertext, so it is returned as is.
				// handleResponse checks for it before trying to parse anything.
				if (response!=null && response.equalsIgnoreCase("MC12")) {
					return response;
				} else {
					
					return aesCipher.decrypt(response.trim(),
							deviceRequest.getEncKey());
				}
			} catch (Exception e) {
				// Every failure ends here: encryption, JSON, network or decryption. It is logged
				// and turned into "". handleResponse then maps "" to MC05, because "".split yields
				// one element and reading splitRes[1] throws.
				Logger.logException(e);
				return "";
			}


		}

		protected void handleResponse(String result)

		{

			super.onPostExecute(result);
			
			// The pinning case returns without calling setResult or finish in this method. What
			// follows is left to sendSslPinningError.
			if (result!=null && result.equalsIgnoreCase("MC12")) {
				sendSslPinningError();
				hideProgressDialog();
				return;
			} else {
				

			try {

				// The limit -1 keeps trailing empty fields, so "T1|S|" splits into three elements
				// ("T1", "S", ""). The success branch reads indices 0 to 13, so it needs 14
				// fields, and the other branch reads 0 to 16, so it needs 17. A shorter reply
				// throws ArrayIndexOutOfBoundsException and falls into the MC05 catch.
				String[] splitRes=result.split("\\|", -1);
				
				// The status sits at index 1 and is compared ignoring case. Even an "S" reply
				// takes the result branch when merchantId is null.
				if (splitRes[1].equalsIgnoreCase("S") && merchantId!=null) {
					
					DeviceRequest deviceRequest = new DeviceRequest();
					deviceRequest.setMerchantTxnId(splitRes[0]);
					deviceRequest.setStatus(splitRes[1]);
					deviceRequest.setStatusDesc(splitRes[2]);
					deviceRequest.setAccName(splitRes[3]);
					deviceRequest.setAccNo(splitRes[4]);
					deviceRequest.setIfsc(splitRes[5]);
					deviceRequest.setAccBalance(splitRes[6]);
					deviceRequest.setResponseAdd1(splitRes[7]);
					deviceRequest.setResponseAdd2(splitRes[8]);
					deviceRequest.setResponseAdd3(splitRes[9]);
					deviceRequest.setResponseAdd4(splitRes[10]);
					deviceRequest.setVirtualAddress(splitRes[11]);
					deviceRequest.setResponseAdd6(splitRes[12]);
					deviceRequest.setResponseAdd7(splitRes[13]);
					deviceRequest.setMerchantId(merchantId);
					deviceRequest.setEncKey(encKey);
					// The parsed reply plus the activity's merchantId and encKey go to NPCILib
					// with the mode strings "mpin" and "balenq". This branch itself calls neither
					// setResult nor finish.
					new NPCILib(BalanceEnquiry.this,"mpin", "balenq", deviceRequest);
				} else {
					// Non-success replies are passed back field by field under caller-facing keys.
					// Index 11, which the success branch treats as the virtual address, is
					// returned as "add5".
					Intent i = new Intent();
					Bundle bb = new Bundle();
					
					bb.putString("merchantTxnId",splitRes[0]);
					bb.putString("status", splitRes[1]);
					bb.putString("statusDesc", splitRes[2]);
					bb.putString("accName",splitRes[3] );
					bb.putString("accNo", splitRes[4]);
					bb.putString("ifsc", splitRes[5]);
					bb.putString("accBalance",splitRes[6]);
					bb.putString("add1", splitRes[7]);
					bb.putString("add2", splitRes[8]);
					bb.putString("add3", splitRes[9]);
					bb.putString("add4", splitRes[10]);
					bb.putString("add5",splitRes[11] );
					bb.putString("add6", splitRes[12]);
					bb.putString("add7", splitRes[13]);
					bb.putString("add8",splitRes[14]);
					bb.putString("add9", splitRes[15]);
					bb.putString("add10", splitRes[16]);
					i.putExtras(bb);
					
					setResult(RESULT_OK, i);
					BalanceEnquiry.this.finish();
				}
					
			} catch (Exception e) {
				// The fallback reports MC05 "Technical Error" and leaves out the accName, accNo,
				// ifsc and accBalance keys that a parsed reply would carry.
				Intent i = new Intent();
				Bundle bb = new Bundle();
				
				bb.putString("merchantTxnId","");
				bb.putString("status", "MC05");
				bb.putString("statusDesc", "Technical Error");
				bb.putString("add1","" );
				bb.putString("add2", "");
				bb.putString("add3", "");
				bb.putString("add4","");
				bb.putString("add5", "");
				bb.putString("add6", "");
				bb.putString("add7", "");
				bb.putString("add8", "");
				bb.putString("add9", "");
				bb.putString("add10", "");
				i.putExtras(bb);
				
				setResult(RESULT_OK, i);
				BalanceEnquiry.this.finish();
				
			}

		}
	}
	}
	
	// The first resume follows onCreate; any later resume means the user came back, so the flow is cancelled.
	@Override
	protected void onResume() {

		// Because the field is static, a new instance's onCreate resets it to "1". Any value other
		// than "1" or "0" leaves onResume doing nothing extra.
		if (resumeState.equalsIgnoreCase("1")) {
			resumeState="0";
		} else if (resumeState.equalsIgnoreCase("0")) {
			// Cancellation is also reported with RESULT_OK, so callers tell the outcome apart by
			// the "status" extra (MC07 here), not by the result code.
			Intent i = new Intent();
			Bundle bb = new Bundle();
			bb.putString("merchantTxnId", "");
			bb.putString("status", "MC07");
			bb.putString("statusDesc", "Cancelled by user");
			bb.putString("add1", "");
			bb.putString("add2", "");
			bb.putString("add3", "");
			bb.putString("add4", "");
			bb.putString("add5", "");
			bb.putString("add6", "");
			bb.putString("add7", "");
			bb.putString("add8", "");
			bb.putString("add9", "");
			bb.putString("add10", "");
			i.putExtras(bb);
			setResult(RESULT_OK, i);
			finish();
		}

		// Android requires super.onResume even after finish(). Skipping it throws
		// SuperNotCalledException.
		super.onResume();

	}

}
