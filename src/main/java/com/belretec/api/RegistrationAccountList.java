/*
 * Sends a request carrying a virtual address, bank code and reqFlag, and returns the reply,
 * including an account list and holder name, to the calling app. onCreate fills a DeviceRequest
 * from the launch extras and device details, and with a network present RegistrationTask sends it
 * on a worker thread through sendAccountListRequest. The pipe-separated reply is split onto fixed result
 * keys and returned with RESULT_OK. Parse failures give MC05 and the back key gives MC07.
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

public class RegistrationAccountList extends BaseActivity {
	
	/**
	 * This holds the raw merchantTxnId extra, which skips nullToEmpty and so is null if absent,
	 * and it is echoed in the success result.
	 */
	String merchantTxnId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent requestData = getIntent();
		Bundle bundle = requestData.getExtras();
		
		DeviceRequest req = new DeviceRequest();
		req.setMerchantId(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantId")));
		// The caller's merchantTxnId goes onto the request through setRegMerchantTxnId, not
		// setMerchantTxnId.
		req.setRegMerchantTxnId(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantTxnId")));
		req.setVirtualAddress(DeviceInfoHelper.nullToEmpty(bundle.getString("virtualAddress")));
		merchantTxnId = bundle.getString("merchantTxnId");
		req.setBankCode(DeviceInfoHelper.nullToEmpty(bundle.getString("bankCode")));
		req.setEncKey(DeviceInfoHelper.nullToEmpty(bundle.getString("enckey")));
		req.setReqFlag(DeviceInfoHelper.nullToEmpty(bundle.getString("reqFlag")));
		// Device id and IP are looked up for this device and the rest are AppConstants values; no
		// SIM id is set on this request.
		req.setDeviceId(DeviceInfoHelper.getDeviceId(this));
		req.setDeviceOs(AppConstants.DEVICE_OS);
		req.setDeviceType(AppConstants.DEVICE_TYPE);
		req.setGeoCode(AppConstants.GEO_CODE);
		req.setIpAddress(DeviceInfoHelper.getIpAddress(this));
		req.setDeviceLocation(AppConstants.DEVICE_LOCATION);
		req.setPackageName(getPackageName());
		req.setCapability(AppConstants.CAPABILITY);
		req.setAdd1(DeviceInfoHelper.nullToEmpty(bundle.getString("add1")));
		req.setAdd2(DeviceInfoHelper.nullToEmpty(bundle.getString("add2")));
		req.setAdd3(DeviceInfoHelper.nullToEmpty(bundle.getString("add3")));
		req.setAdd4(DeviceInfoHelper.nullToEmpty(bundle.getString("add4")));
		req.setAdd5(DeviceInfoHelper.nullToEmpty(bundle.getString("add5")));
		req.setAdd6(DeviceInfoHelper.nullToEmpty(bundle.getString("add6")));
		req.setAdd7(DeviceInfoHelper.nullToEmpty(bundle.getString("add7")));
		req.setAdd8(DeviceInfoHelper.nullToEmpty(bundle.getString("add8")));
		// add9 and add10 use normalizeExtra, while add1 to add8 use nullToEmpty.
		req.setAdd9(DeviceInfoHelper.nullToNa(bundle.getString("add9")));
		req.setAdd10(DeviceInfoHelper.nullToNa(bundle.getString("add10")));	
		
		
		// Without a connection, showAlertAndClose is used and no request is sent.
		if (DeviceInfoHelper.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			new RegistrationTask().execute(req);
		}	else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}
	}
	
	

	@Override
	public void onBackPressed() {
	// Back returns MC07 with empty yblRefNo and merchantTxnId values, whatever the launch extras
	// held.
	
	Intent detailIntent = new Intent();
	Bundle bundle1 = new Bundle();
	bundle1.putString("yblRefNo", "");
	bundle1.putString("merchantTxnId", "");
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
	super.onBackPressed();
	finish();
	
	}



	public class RegistrationTask extends AsyncTask<DeviceRequest, Void, String> {
	@Override
	protected String doInBackground(DeviceRequest... params) {
		return request(params);
	}

	protected String request(DeviceRequest... params) {
	
		// Only params[0] is sent, through sendAccountListRequest on a new BankApiRequests instance, and
		// the returned string goes to onPostExecute.
		return new BankApiRequests().sendAccountListRequest(params[0], RegistrationAccountList.this);
	
	}		

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);

	}

	protected void handleResponse(String result) {

		super.onPostExecute(result);

		// An "MC12" reply calls sendSslPinningError and keeps the activity open. Every other reply
		// hides the dialog and is then parsed.
		if (result!=null && result.equalsIgnoreCase("MC12")) {
			sendSslPinningError();
			hideProgressDialog();
		} else {
			hideProgressDialog();
		try {
			// The reply needs 16 fields, and data[0] fills both yblRefId and yblRefNo. A null
			// reply or fewer fields (trailing empty ones are kept by the limit -1) throws into
			// the catch.
			String[] data = result.split("\\|", -1);
			
			Intent detailIntent = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString("yblRefId", data[0]);
			bundle1.putString("yblRefNo", data[0]);
			bundle1.putString("regRefId", data[1]);
			bundle1.putString("status", data[2]);
			bundle1.putString("statusDesc", data[3]);
			bundle1.putString("accList", data[4]);
			bundle1.putString("accHolderName", data[5]);
			bundle1.putString("add1", data[6]);
			bundle1.putString("add2", data[7]);
			bundle1.putString("add3", data[8]);
			bundle1.putString("add4", data[9]);
			bundle1.putString("add5", data[10]);
			bundle1.putString("add6", data[11]);
			bundle1.putString("add7", data[12]);
			bundle1.putString("add8", data[13]);
			bundle1.putString("add9", data[14]);
			bundle1.putString("add10", data[15]);	
			bundle1.putString("merchantTxnId", merchantTxnId);
			
			detailIntent.putExtras(bundle1);
			setResult(RESULT_OK, detailIntent);
			finish();
														

		} catch (Exception e) {
			Intent detailIntent = new Intent();
			Bundle bundle1 = new Bundle();
			// This fallback keys the empty reference as regRefId and leaves out merchantTxnId.
			bundle1.putString("regRefId", "");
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
}
