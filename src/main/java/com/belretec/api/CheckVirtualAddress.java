/*
 * Sends a virtual-address check for the calling app. onCreate builds a DeviceRequest from the
 * caller's extras, device identifiers and AppConstants, and runs VirtualAddressTask when online.
 * The task hands the request to BankApiRequests.sendCheckVirtualAddressRequest in the background,
 * then splits the reply into a result Bundle and finishes with RESULT_OK. Parse failures and back
 * presses also finish with RESULT_OK, carrying the MC05 and MC07 codes.
 */
package com.belretec.api;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.BankApiRequests;
import com.belretec.api.utils.DeviceInfoHelper;
import com.belretec.api.utils.DeviceRequest;
import com.belretec.common.BaseActivity;

public class CheckVirtualAddress extends BaseActivity {

	/**
	 * Kept so the result can echo the caller's transaction id, because no parsed reply field is
	 * mapped to it.
	 */
	String merchantTxnId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle developerBundle = intent.getExtras();

		DeviceRequest request = new DeviceRequest();
		request.setMerchantId(DeviceInfoHelper.nullToEmpty(developerBundle.getString("merchantId")));		
		request.setEncKey(DeviceInfoHelper.nullToEmpty(developerBundle.getString("enckey")));		
		// The same merchantTxnId extra goes into the request as the transaction id and is also
		// kept in the field.
		request.setTransactionId(DeviceInfoHelper.nullToEmpty(developerBundle.getString("merchantTxnId")));
				
		merchantTxnId = DeviceInfoHelper.nullToEmpty(developerBundle.getString("merchantTxnId"));
		request.setVirtualAddress(DeviceInfoHelper.nullToEmpty(developerBundle.getString("virtualAddress")));
		// Bundle keys are case-sensitive, so callers must pass exactly vaReqtype.
		request.setVaReqType(DeviceInfoHelper.nullToEmpty(developerBundle.getString("vaReqtype")));	
		request.setDeviceId(DeviceInfoHelper.getDeviceId(this));
		request.setChannel(AppConstants.channel);
		request.setSdkVersion(AppConstants.sdkVersion);
		request.setSdkName(AppConstants.sdkName);
		request.setIpAddress(DeviceInfoHelper.getIpAddress(CheckVirtualAddress.this));
		request.setPlatform(AppConstants.platform);
		request.setPackageName(getPackageName());
		request.setSdkType(AppConstants.sdkType);
		request.setSimSerial(DeviceInfoHelper.getSimIccId(this));
		// add1 and add2 are always sent empty whatever the extras hold. add9 and add10 become NA
		// through nullToNa when absent.
		request.setAdd1("");
		request.setAdd2("");
		request.setAdd3(DeviceInfoHelper.nullToEmpty(developerBundle.getString("add3")));
		request.setAdd4(DeviceInfoHelper.nullToEmpty(developerBundle.getString("add4")));
		request.setAdd5(DeviceInfoHelper.nullToEmpty(developerBundle.getString("add5")));
		request.setAdd6(DeviceInfoHelper.nullToEmpty(developerBundle.getString("add6")));
		request.setAdd7(DeviceInfoHelper.nullToEmpty(developerBundle.getString("add7")));
		request.setAdd8(DeviceInfoHelper.nullToEmpty(developerBundle.getString("add8")));
		request.setAdd9(DeviceInfoHelper.nullToNa(developerBundle.getString("add9")));
		request.setAdd10(DeviceInfoHelper.nullToNa(developerBundle.getString("add10")));

		if(DeviceInfoHelper.isNetworkConnected(CheckVirtualAddress.this)){					
			showProgressDialog(R.string.yes_sdk_loading);
			VirtualAddressTask virtualAddressTask = new VirtualAddressTask();
			virtualAddressTask.execute(request);
		}
		else{
			// With no connection, nothing is sent and the message goes to showAlertAndClose.
			showAlertAndClose(getString(R.string.yes_sdk_networkIssue));		
		}
	}

	public class VirtualAddressTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... params) {	

			DeviceRequest request = params[0];
			// Whatever the helper returns is split on | as-is in onPostExecute, with MC12 handled
			// separately.
			String encryptedString = BankApiRequests.sendCheckVirtualAddressRequest(request, CheckVirtualAddress.this);
			return encryptedString;
		}

		/**
		 * MC12 leads to sendSslPinningError, and no result is set here.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && result.equalsIgnoreCase("MC12")){
				sendSslPinningError();
				hideProgressDialog();
			}else{
				hideProgressDialog();
				// Fifteen fields are expected, at indexes 0 to 14. The -1 split limit keeps
				// trailing empty ones, and a shorter, empty or null result throws into the MC05
				// branch.
				try{
					// the response is a pipe-separated list of fields
					String[] strArray = result.split("\\|", -1);

					Intent returnIntent = new Intent();
					Bundle returnbundle = new Bundle();										

					returnbundle.putString("yblRefNo", strArray[0]);

					returnbundle.putString("virtualAddress", strArray[1]);

					returnbundle.putString("maskName", strArray[2]);

					returnbundle.putString("status", strArray[3]);

					returnbundle.putString("statusDesc", strArray[4]);

					returnbundle.putString("add1", strArray[5]);

					returnbundle.putString("add2", strArray[6]);

					returnbundle.putString("add3", strArray[7]);

					returnbundle.putString("add4", strArray[8]);

					returnbundle.putString("add5", strArray[9]);

					returnbundle.putString("add6", strArray[10]);

					returnbundle.putString("add7", strArray[11]);

					returnbundle.putString("add8", strArray[12]);

					returnbundle.putString("add9", strArray[13]);

					returnbundle.putString("add10", strArray[14]);

					returnbundle.putString("merchantTxnId", merchantTxnId);

					returnIntent.putExtras(returnbundle);
					setResult(Activity.RESULT_OK,returnIntent);
					finish();

				}catch(Exception e){
					// Fallback carrying MC05 and blank add fields, without virtualAddress,
					// maskName or merchantTxnId.
					Intent returnIntent = new Intent();
					Bundle returnbundle = new Bundle();

					returnbundle.putString("yblRefNo", "");
					returnbundle.putString("status", "MC05");
					returnbundle.putString("statusDesc", "Technical Error");

					returnbundle.putString("add1", "");
					returnbundle.putString("add2", "");
					returnbundle.putString("add3", "");
					returnbundle.putString("add4", "");
					returnbundle.putString("add5", "");
					returnbundle.putString("add6", "");
					returnbundle.putString("add7", "");
					returnbundle.putString("add8", "");
					returnbundle.putString("add9", "");
					returnbundle.putString("add10", "");

					returnIntent.putExtras(returnbundle);
					setResult(Activity.RESULT_OK,returnIntent);
					finish();	
				}	
			}			
		}
	}

	/**
	 * Cancel result coded MC07, set before super.onBackPressed so it is in place when the activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		Bundle returnbundle = new Bundle();

		returnbundle.putString("yblRefNo", "");
		returnbundle.putString("status", "MC07");
		returnbundle.putString("statusDesc", "Cancelled by user");

		returnbundle.putString("add1", "");
		returnbundle.putString("add2", "");
		returnbundle.putString("add3", "");
		returnbundle.putString("add4", "");
		returnbundle.putString("add5", "");
		returnbundle.putString("add6", "");
		returnbundle.putString("add7", "");
		returnbundle.putString("add8", "");
		returnbundle.putString("add9", "");
		returnbundle.putString("add10", "");

		returnIntent.putExtras(returnbundle);
		setResult(Activity.RESULT_OK,returnIntent);
		super.onBackPressed();
		finish();
	}
}
