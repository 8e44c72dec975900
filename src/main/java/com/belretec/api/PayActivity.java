/*
 * Runs one payment request for a calling app: onCreate copies the launch extras and device details
 * into a DeviceRequest and, when a network is available, starts PayTask. PayTask sends the request
 * on a worker thread and parses the pipe-separated reply on the UI thread. If the fourth field is
 * SUCCESS, the reply is repackaged and passed to NPCILib with "mpin" and "pay". Any other reply,
 * or a parse failure, goes back to the caller through setResult(RESULT_OK) and the activity
 * finishes. The static resumeState is set in onCreate and checked in onResume, so any resume after
 * the first returns a "Cancelled by user" result.
 */
package com.belretec.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.BankApiRequests;
import com.belretec.api.utils.DeviceInfoHelper;
import com.belretec.api.utils.DeviceRequest;
import com.belretec.api.utils.HexAesCipher;
import com.belretec.api.utils.NPCILib;
import com.belretec.common.BaseActivity;

public class PayActivity extends BaseActivity {

	Context context;
	HexAesCipher aesCipher;
	// "1" right after onCreate, "0" once the first resume has happened
	public static String resumeState;
	/**
	 * These hold the raw merchantTxnId and amount extras, which skip nullToEmpty, and onResume
	 * echoes them in the cancel result.
	 */
	String orderNo, txnAmount;
	/**
	 * Both are copied onto the DeviceRequest handed to NPCILib on success; encKey stays null when
	 * the enckey extra is absent.
	 */
	String merchantId, encKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aesCipher = new HexAesCipher();

		Intent requestData = getIntent();
		resumeState = "1";

		Bundle bundle = requestData.getExtras();
		// encKey is assigned only when the extra exists, so the field keeps null otherwise, while
		// the request below gets an empty string for the same missing key.
		if (bundle.getString("enckey") != null)
			encKey = DeviceInfoHelper.nullToEmpty(bundle.getString("enckey"));
		merchantId = DeviceInfoHelper.nullToEmpty(bundle.getString("merchantId"));
		
		// Each caller extra goes through nullToEmpty, so a missing key becomes an empty string on
		// the request instead of null. Some key spellings differ from their setters, such as
		// payeraccntNo, subMerchantID and refurl, and the caller must use exactly these keys.
		DeviceRequest req = new DeviceRequest();
		req.setMerchantId(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantId")));
		req.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantTxnId")));
		req.setPayeePayAddress(DeviceInfoHelper.nullToEmpty(bundle.getString("payeePayAddress")));
		req.setAccId(DeviceInfoHelper.nullToEmpty(bundle.getString("accId")));
		req.setAmount(DeviceInfoHelper.nullToEmpty(bundle.getString("amount")));
		req.setTxnNote(DeviceInfoHelper.nullToEmpty(bundle.getString("txnNote")));
		req.setTransactionDesc(DeviceInfoHelper.nullToEmpty(bundle.getString("transactionDesc")));
		req.setEncKey(DeviceInfoHelper.nullToEmpty(bundle.getString("enckey")));
		req.setCurrency(DeviceInfoHelper.nullToEmpty(bundle.getString("currency")));
		req.setPaymentType(DeviceInfoHelper.nullToEmpty(bundle.getString("paymentType")));
		req.setTransactionType(DeviceInfoHelper.nullToEmpty(bundle.getString("transactionType")));
		req.setPayeeAccntNo(DeviceInfoHelper.nullToEmpty(bundle.getString("payeeAccntNo")));
		req.setPayerAccntNo(DeviceInfoHelper.nullToEmpty(bundle.getString("payeraccntNo")));
		req.setPayeeAadhaarNo(DeviceInfoHelper.nullToEmpty(bundle.getString("payeeAadhaarNo")));
		req.setPayerAadharNo(DeviceInfoHelper.nullToEmpty(bundle.getString("payerAadharNo")));
		req.setPayerPaymentAddress(DeviceInfoHelper.nullToEmpty(bundle.getString("payerPaymentAddress")));
		req.setSubMerchantId(DeviceInfoHelper.nullToEmpty(bundle.getString("subMerchantID")));
		req.setWhitelistedAccnts(DeviceInfoHelper.nullToEmpty(bundle.getString("whitelistedAccnts")));
		req.setPayeeMmid(DeviceInfoHelper.nullToEmpty(bundle.getString("payeeMMID")));
		req.setPayerMmid(DeviceInfoHelper.nullToEmpty(bundle.getString("payerMMID")));
		req.setMerchantCatCode(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantCatCode")));
		req.setPayerMobileNo(DeviceInfoHelper.nullToEmpty(bundle.getString("payerMobileNo")));
		req.setExpiryTime(DeviceInfoHelper.nullToEmpty(bundle.getString("expiryTime")));
		req.setRefUrl(DeviceInfoHelper.nullToEmpty(bundle.getString("refurl")));
		req.setAppName(DeviceInfoHelper.nullToEmpty(bundle.getString("appName")));
		req.setPayeeIfsc(DeviceInfoHelper.nullToEmpty(bundle.getString("payeeIFSC")));
		req.setPayerIfsc(DeviceInfoHelper.nullToEmpty(bundle.getString("payerIFSC")));
		req.setPayeeMobileNo(DeviceInfoHelper.nullToEmpty(bundle.getString("payeeMobileNo")));	
		req.setPayeeName(DeviceInfoHelper.nullToEmpty(bundle.getString("payeeName")));

		// Device id, IP address and SIM ICC id come from DeviceInfoHelper lookups on this context,
		// while OS, type, geo code, location and capability are fixed AppConstants values.
		req.setDeviceId(DeviceInfoHelper.getDeviceId(this));
		req.setDeviceOs(AppConstants.DEVICE_OS);
		req.setDeviceType(AppConstants.DEVICE_TYPE);
		req.setGeoCode(AppConstants.GEO_CODE);
		req.setIpAddress(DeviceInfoHelper.getIpAddress(this));
		req.setDeviceLocation(AppConstants.DEVICE_LOCATION);
		req.setPackageName(getPackageName());
		req.setCapability(AppConstants.CAPABILITY);
		req.setSimId(DeviceInfoHelper.getSimIccId(this));
		req.setAdd1(DeviceInfoHelper.nullToEmpty(bundle.getString("add1")));
		req.setAdd2(DeviceInfoHelper.nullToEmpty(bundle.getString("add2")));
		req.setAdd3(DeviceInfoHelper.nullToEmpty(bundle.getString("add3")));
		req.setAdd4(DeviceInfoHelper.nullToEmpty(bundle.getString("add4")));
		req.setAdd5(DeviceInfoHelper.nullToEmpty(bundle.getString("add5")));
		req.setAdd6(DeviceInfoHelper.nullToEmpty(bundle.getString("add6")));
		req.setAdd7(DeviceInfoHelper.nullToEmpty(bundle.getString("add7")));
		req.setAdd8(DeviceInfoHelper.nullToEmpty(bundle.getString("add8")));
		// add9 and add10 go through normalizeExtra, unlike add1 to add8, which use nullToEmpty.
		req.setAdd9(DeviceInfoHelper.nullToNa(bundle.getString("add9")));
		req.setAdd10(DeviceInfoHelper.nullToNa(bundle.getString("add10")));

		
		// These are read without nullToEmpty, so they stay null when the extras are missing and
		// then go into the cancel result as null.
		orderNo = bundle.getString("merchantTxnId");
		txnAmount = bundle.getString("amount");
		
		// Without a connection no task runs and showAlertAndRetry takes over. With one, the
		// progress dialog is shown before the task starts, so it covers the whole network call.
		if (DeviceInfoHelper.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			new PayTask().execute(req);		
		}	else {
			showAlertAndRetry(getString(R.string.yes_sdk_networkIssue));
		}
	}

	/**
	 * The task sends the DeviceRequest and routes the reply; as an inner class it uses
	 * PayActivity.this for the context, setResult and finish.
	 */
	public class PayTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... params) {
			// This runs on a worker thread, so request must not touch the UI.
			return request(params);
		}

		protected String request(DeviceRequest... params) {
		
			// Only params[0] is sent, and its reply string is what onPostExecute receives.
			return new BankApiRequests().sendPayRequest(params[0], PayActivity.this);	
		
		}		


		@Override
		protected void onPostExecute(String result) {
			// This runs on the UI thread after doInBackground, so handleResponse may show results
			// and finish the activity.
			handleResponse(result);

		}

		protected void handleResponse(String result) {
			super.onPostExecute(result);

			// A reply of exactly "MC12", in any case, calls sendSslPinningError and hides the
			// dialog without calling setResult or finish here. A null result skips this test and
			// then fails in split below, which ends in the outer catch's MC05 result.
			if (result!=null && result.equalsIgnoreCase("MC12")) {
				sendSslPinningError();
				hideProgressDialog();
			} else {
			try {
				// The pipe is escaped because split takes a regex. The limit -1 keeps trailing
				// empty fields, so "a|b||" gives four elements; any index read past the end
				// throws into a catch.
				String[] data = result.split("\\|", -1);
				
				// In the success layout the status sits at index 3 and fields are read up to
				// data[16], so a SUCCESS reply with fewer than 17 fields ends in the outer catch;
				// data[14] is never read.
				if(data[3].equalsIgnoreCase("SUCCESS"))
				{
					DeviceRequest request = new DeviceRequest();
					request.setTxnRefNo(data[0]);
					request.setTxnId(data[1]);
					request.setTxnAmount(data[2]);
					request.setPayeeName(data[4]);	
					request.setTxnStatus(data[3]);		
					request.setTxnNote(data[5]);		
					request.setResponseCode(data[6]);		
					request.setPayerVirtualAddress(data[8]);		
					request.setRefId(data[9]);	
					request.setMsgFlow(data[10]);
					request.setBankTxnId(data[7]);		
					request.setAccountNo(data[13]);		
					request.setPayeePayAddress(data[11]);	
					request.setAccountName(data[12]);	
					request.setResponseExtra1(data[15]);
					request.setResponseExtra2(data[16]);
					// encKey and merchantId come from the launch extras, not the reply, so NPCILib
					// receives them along with the transaction.
					request.setEncKey(encKey);
					request.setMerchantId(merchantId);
					// hands the transaction over to the NPCI library for MPIN entry
					new NPCILib(PayActivity.this,"mpin","pay",request);
				}
				else
				{
					try {
						// A non-SUCCESS reply is mapped by a different layout, with index 3 as
						// tranAuthdate and index 4 as status, and it needs 24 fields. For example,
						// a 20-field reply throws at data[20] and lands in the inner catch.
						Intent detailIntent = new Intent();
						Bundle bundle1 = new Bundle();
						bundle1.putString("pgMeTrnRefNo", data[0]);
						bundle1.putString("npciTxnId", data[1]);
						bundle1.putString("txnAmount", data[2]);
						bundle1.putString("tranAuthdate", data[3]);
						bundle1.putString("status", data[4]);
						bundle1.putString("statusDesc", data[5]);
						bundle1.putString("responsecode", data[6]);
						bundle1.putString("approvalCode", data[7]);
						bundle1.putString("payerVA", data[8]);
						bundle1.putString("refId", data[9]);
						bundle1.putString("orderNo", data[10]);
						bundle1.putString("payerAccountNo", data[11]);
						bundle1.putString("payerAccName", data[12]);
						bundle1.putString("payerIfsc", data[13]);
						bundle1.putString("add1",data[14]);
						bundle1.putString("add2",data[15]);
						bundle1.putString("add3",data[16]);
						bundle1.putString("add4",data[17]);
						bundle1.putString("add5",data[18]);
						bundle1.putString("add6",data[19]);
						bundle1.putString("add7",data[20]);
						bundle1.putString("add8",data[21]);
						bundle1.putString("add9",data[22]);
						bundle1.putString("add10",data[23]);
					
						detailIntent.putExtras(bundle1);
						// RESULT_OK is used for every outcome, so the caller tells them apart by
						// the status extra.
						setResult(RESULT_OK, detailIntent);
						finish();
						
						
					} catch (Exception e) {
						
					
						// This fallback keys the empty reference as pgMeTrnRefNo, matching the
						// normal non-success result, while the outer catch uses yblRefNo.
						Intent detailIntent = new Intent();
						Bundle bundle1 = new Bundle();
						bundle1.putString("pgMeTrnRefNo", "");
						bundle1.putString("status", "MC05");
						bundle1.putString("statusDesc", "Technical Error");
						bundle1.putString("add1","");
						bundle1.putString("add2","");
						bundle1.putString("add3","");
						bundle1.putString("add4","");
						bundle1.putString("add5","");
						bundle1.putString("add6","");
						bundle1.putString("add7","");
						bundle1.putString("add8","");
						bundle1.putString("add9","");
						bundle1.putString("add10","");
					
						detailIntent.putExtras(bundle1);
						setResult(RESULT_OK, detailIntent);
						finish();
					}
				}
			} catch (Exception e) {
				// This is reached on a null reply, a SUCCESS reply too short to parse, or any
				// exception in the SUCCESS branch, including from the NPCILib constructor. It
				// returns MC05 with empty extras.
				Intent detailIntent = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putString("yblRefNo", "");
				bundle1.putString("status", "MC05");
				bundle1.putString("statusDesc", "Technical Error");
				bundle1.putString("add1", "");
				bundle1.putString("add2", "");
				bundle1.putString("add3", "");
				bundle1.putString("add4", "");
				bundle1.putString("add5", "");
				bundle1.putString("add6", "");
				bundle1.putString("add7", "");
				bundle1.putString("add8", "");
				bundle1.putString("add9", "");
				bundle1.putString("add10", "");	
				
				detailIntent.putExtras(bundle1);
				setResult(RESULT_OK, detailIntent);
				finish();
				
			}
		
		}
		}
	}
	
	@Override
	protected void onResume() {
		
		// The first resume follows onCreate and only flips the flag to "0". Every later resume,
		// such as after another screen covered this one, returns MC07 with the saved orderNo and
		// txnAmount and then finishes.
		if(resumeState.equalsIgnoreCase("1"))
		{
			resumeState = "0";
		}
		else if(resumeState.equalsIgnoreCase("0"))
		{
		
			Intent detailIntent = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString("orderNo", orderNo);
			bundle1.putString("txnAmount", txnAmount);
			bundle1.putString("status", "MC07");
			bundle1.putString("statusDesc", "Cancelled by user");
			bundle1.putString("add1", "");
			bundle1.putString("add2", "");
			bundle1.putString("add3", "");
			bundle1.putString("add4", "");
			bundle1.putString("add5", "");
			bundle1.putString("add6", "");
			bundle1.putString("add7", "");
			bundle1.putString("add8", "");
			bundle1.putString("add9", "");
			bundle1.putString("add10", "");
			
			detailIntent.putExtras(bundle1);
			setResult(RESULT_OK, detailIntent);
			finish();
			
		}
		
		
		// super.onResume is called on every path, including right after finish.
		super.onResume();
		
	}
}
