/*
 * Sends one dispute request for a calling app and returns the reply as activity-result extras.
 * onCreate builds a DeviceRequest from the launch extras and device details, and with a network
 * present DisputeTask posts it off the UI thread through BankApiRequests.sendRaiseDisputeRequest. The
 * pipe-separated reply is mapped onto fixed keys and returned with RESULT_OK. A parse failure
 * returns status MC05, and the back key returns MC07.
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

public class RaiseDispute extends BaseActivity {
	
	/**
	 * This is kept from the launch extras, empty if absent, and added to the success result so the
	 * caller can match the reply to its request.
	 */
	String merchantTxnId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent requestData = getIntent();
		Bundle bundle = requestData.getExtras();
		
		DeviceRequest req = new DeviceRequest();
		// Missing extras become empty strings through nullToEmpty, while add9 and add10 below use
		// normalizeExtra instead.
		merchantTxnId = DeviceInfoHelper.nullToEmpty(bundle.getString("merchantTxnId"));
		req.setMerchantId(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantId")));
		req.setEncKey(DeviceInfoHelper.nullToEmpty(bundle.getString("enckey")));
		req.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantTxnId")));
		req.setYblTxnId(DeviceInfoHelper.nullToEmpty(bundle.getString("yblTxnID")));
		req.setDisputeType(DeviceInfoHelper.nullToEmpty(bundle.getString("disputeType")));
		req.setDisputeRemark(DeviceInfoHelper.nullToEmpty(bundle.getString("disputeRemark")));
		req.setCustRefId(DeviceInfoHelper.nullToEmpty(bundle.getString("custRefId")));
		// Device id, IP and SIM id are looked up for this device, while OS, type, geo code,
		// location and capability are AppConstants values.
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
		req.setAdd9(DeviceInfoHelper.nullToNa(bundle.getString("add9")));
		req.setAdd10(DeviceInfoHelper.nullToNa(bundle.getString("add10")));				
		
		// Without a connection, showAlertAndClose is used and no request is sent.
		if (DeviceInfoHelper.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			new DisputeTask().execute(req);
		}	else {
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
		}
	}
	
	@Override
	public void onBackPressed() {
	// Back returns MC07 with an empty reference and an empty merchantTxnId, unlike the success
	// result, which carries the stored merchantTxnId.
	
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

	public class DisputeTask extends AsyncTask<DeviceRequest, Void, String> {
	@Override
	protected String doInBackground(DeviceRequest... params) {
		return request(params);
	}

	protected String request(DeviceRequest... params) {
	
		// Only params[0] is sent; its reply string
		// goes to onPostExecute on the UI thread.
		return new BankApiRequests().sendRaiseDisputeRequest(params[0], RaiseDispute.this);
	
	}		

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);

	}

	protected void handleResponse(String result) {

		super.onPostExecute(result);

		// An "MC12" reply calls sendSslPinningError and leaves the activity open. Every other
		// reply hides the dialog first and is then parsed.
		if (result!=null && result.equalsIgnoreCase("MC12")) {
			sendSslPinningError();
			hideProgressDialog();
		} else {
			hideProgressDialog();
		try {
			// The reply needs 15 pipe-separated fields, data[0] to data[14]. The limit -1 keeps
			// trailing empty fields, so a reply ending in empty add fields is read whole; a shorter
			// reply lands in the catch, and so does a null reply.
			String[] data = result.split("\\|", -1);
			
			Intent detailIntent = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString("yblRefNo", data[0]);
			bundle1.putString("status", data[1]);
			bundle1.putString("expResDate", data[2]);
			bundle1.putString("ticketNo", data[3]);
			bundle1.putString("statusDesc", data[4]);
			bundle1.putString("add1", data[5]);
			bundle1.putString("add2", data[6]);
			bundle1.putString("add3", data[7]);
			bundle1.putString("add4", data[8]);
			bundle1.putString("add5", data[9]);
			bundle1.putString("add6", data[10]);
			bundle1.putString("add7", data[11]);
			bundle1.putString("add8", data[12]);
			bundle1.putString("add9", data[13]);
			bundle1.putString("add10", data[14]);	
			bundle1.putString("merchantTxnId", merchantTxnId);
			
			detailIntent.putExtras(bundle1);
			setResult(RESULT_OK, detailIntent);
			finish();
														

		} catch (Exception e) {
			// The exception is logged and status MC05 is returned; merchantTxnId is not included
			// in this result.
			Logger.logException(e);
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

}
