/*
 * Runs a device check for a calling app. onCreate reads the caller's extras and the SIM flags, and
 * records in the SIMSTATE preferences whether add1 selected the single-SIM path. checkNetwork then
 * fills a DeviceRequest and, when online, starts DeviceCheckTask. The task's background step reads
 * that preference to choose how device and SIM identifiers are gathered, encrypts a pipe-joined
 * message with the caller's key and posts it. Its UI step splits the decrypted reply into a result
 * Bundle, updates AppConstants and the Token and SIMSTATE preferences, and finishes with
 * RESULT_OK; back presses and parse failures also finish with RESULT_OK, carrying a status code
 * instead.
 */
package com.belretec.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.DeviceInfoHelper;
import com.belretec.api.utils.DeviceRequest;
import com.belretec.api.utils.HexAesCipher;
import com.belretec.api.utils.HttpsClient;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.device.SimInfo;

import org.json.JSONObject;

public class CheckDevice extends BaseActivity {

	/**
	 * Copied from the launching intent in onCreate. Absent values become empty strings, except
	 * add9 and add10, which go through nullToNa.
	 */
	String merchantId,encKey,gcmId,add1,add2,add3,add4,add5,add6,add7,add8,add9,add10,merchantTxnId;
	/**
	 * SIM facts captured once in onCreate and passed to every multi-SIM identifier and slot lookup
	 * in DeviceInfoHelper. They stay false if SimInfo throws.
	 */
	boolean isDualImei;
	boolean isSim1Ready;
	boolean isSim2Ready;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Callers must launch this activity with extras, since every field below is read from this
		// Bundle.
		Bundle developerBundle = intent.getExtras();

		merchantTxnId		= DeviceInfoHelper.nullToEmpty(developerBundle.getString("merchantTxnId"));
		merchantId 			= DeviceInfoHelper.nullToEmpty(developerBundle.getString("merchantId"));
		encKey				= DeviceInfoHelper.nullToEmpty(developerBundle.getString("enckey"));
		gcmId      			= DeviceInfoHelper.nullToEmpty(developerBundle.getString("gcmId"));		
		add1   				= DeviceInfoHelper.nullToEmpty(developerBundle.getString("add1"));
		add2   				= DeviceInfoHelper.nullToEmpty(developerBundle.getString("add2"));
		add3   				= DeviceInfoHelper.nullToEmpty(developerBundle.getString("add3"));
		add4   				= DeviceInfoHelper.nullToEmpty(developerBundle.getString("add4"));
		add5  	            = DeviceInfoHelper.nullToEmpty(developerBundle.getString("add5"));
		add6  	            = DeviceInfoHelper.nullToEmpty(developerBundle.getString("add6"));
		add7   				= DeviceInfoHelper.nullToEmpty(developerBundle.getString("add7"));
		add8   				= DeviceInfoHelper.nullToEmpty(developerBundle.getString("add8"));
		add9   				= DeviceInfoHelper.nullToNa(developerBundle.getString("add9"));
		add10   			= DeviceInfoHelper.nullToNa(developerBundle.getString("add10"));

		try {
			// Any exception here is swallowed, leaving all three flags at false.
			SimInfo simInfo = SimInfo.getInstance(this);
			isSim1Ready 		= simInfo.isSim1Ready();
			isSim2Ready 		= simInfo.isSim2Ready();
			isDualImei 	= simInfo.hasImei2();
		} catch (Exception e) {}	


		// add1 == "1" selects the single-SIM way of reading device identifiers
		if (add1.equalsIgnoreCase("1")) 
		{
			// STATE is read back in DeviceCheckTask.doInBackground, where S1 selects the
			// single-identifier lookups. commit writes synchronously, so the value is in place
			// before checkNetwork starts the task.
			SharedPreferences prefs = getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
			prefs.edit().putString("STATE", "S1").commit();			
		}
		else{
			SharedPreferences prefs = getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Both keys are reset to NA. The second commit also covers the first put, because both
			// go through the same editor.
			editor.putString("SIMSTATE", "NA").commit();
			editor.putString("STATE", "NA").commit();
		}    

		checkNetwork();
	}

	/**
	 * Builds the request from the stored fields and AppConstants, then starts the task only when
	 * DeviceInfoHelper reports a connection. Otherwise the message goes to showAlertAndRetry and
	 * no request is sent.
	 */
	public void checkNetwork(){

		DeviceRequest request = new DeviceRequest();
		request.setMerchantId(DeviceInfoHelper.nullToEmpty(merchantId));
		request.setEncKey(DeviceInfoHelper.nullToEmpty(encKey));
		request.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(merchantTxnId));
		request.setGcmId(DeviceInfoHelper.nullToEmpty(gcmId));
		request.setChannel(AppConstants.channel);
		request.setSdkVersion(AppConstants.sdkVersion);
		request.setSdkName(AppConstants.sdkName);
		request.setIpAddress(DeviceInfoHelper.getIpAddress(CheckDevice.this));
		request.setPlatform(AppConstants.platform);
		request.setPackageName(getPackageName());
		request.setSdkType(AppConstants.sdkType);
		request.setAdd1(DeviceInfoHelper.nullToEmpty(add1));
		request.setAdd2(DeviceInfoHelper.nullToEmpty(add2));
		request.setAdd3(DeviceInfoHelper.nullToEmpty(add3));
		request.setAdd4(DeviceInfoHelper.nullToEmpty(add4));
		request.setAdd5(DeviceInfoHelper.nullToEmpty(add5));
		request.setAdd6(DeviceInfoHelper.nullToEmpty(add6));
		request.setAdd7(DeviceInfoHelper.nullToEmpty(add7));
		request.setAdd8(DeviceInfoHelper.nullToEmpty(add8));
		request.setAdd9(DeviceInfoHelper.nullToNa(add9));
		request.setAdd10(DeviceInfoHelper.nullToNa(add10));

		// The progress dialog shown here is hidden in onPostExecute on both of its branches.
		if(DeviceInfoHelper.isNetworkConnected(CheckDevice.this)){					
			showProgressDialog(R.string.yes_sdk_loading);
			DeviceCheckTask deviceCheckTask = new DeviceCheckTask();
			deviceCheckTask.execute(request);
		}
		else{
			showAlertAndRetry(getString(R.string.yes_sdk_please_check_network));		
		}
	}

	/**
	 * Runs the exchange off the UI thread, then turns the reply into the activity result.
	 * doInBackground returns one of three things: the raw MC12 reply, the decrypted reply, or an
	 * empty string on any failure.
	 */
	public class DeviceCheckTask extends AsyncTask<DeviceRequest, Void, String> {

		/**
		 * Set in doInBackground according to the STATE preference, then joined into the message
		 * there.
		 */
		String simSerial,deviceId;

		@Override
		protected String doInBackground(DeviceRequest... params) {	

			DeviceRequest request = params[0];
			String plainRequest="";
			String responseVal ="";
			HexAesCipher hexAesCipher = new HexAesCipher();

			SharedPreferences preferences = getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);

			// A missing STATE defaults to NA, which takes the multi-SIM branch.
			if (preferences.getString("STATE", "NA").equalsIgnoreCase("S1")) 
			{
				deviceId = DeviceInfoHelper.getDeviceId(CheckDevice.this);
				simSerial = DeviceInfoHelper.getSimIccId(CheckDevice.this);
				try {	
					// The single-SIM path pauses ten seconds on this background thread before
					// building the message. An interrupt just ends the pause early.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
			}
			else{
				// These lookups use the SIM flags read in onCreate.
				deviceId = DeviceInfoHelper.getDeviceIds(CheckDevice.this,isDualImei,isSim1Ready,isSim2Ready);
				simSerial = DeviceInfoHelper.getSimSerials(CheckDevice.this,isDualImei,isSim1Ready,isSim2Ready);
			}


			// Twenty-five fields are joined by |, so adding or moving one shifts every later
			// position. Only add1 through add7 are included. Getters that checkNetwork never sets,
			// such as app name, request device id, location, customer ref, remarks and expiry,
			// contribute whatever the DeviceRequest already holds.
			plainRequest = request.getMerchantId()+"|"+ request.getMerchantTxnId() + "|" + request.getGcmId()
					+"|"+ request.getSdkName()+"|"+request.getSdkVersion()
					+"|"+ request.getAppName()+"|"+request.getDeviceId() 
					+"|"+ request.getChannel()+"|"+request.getIpAddress() 
					+"|"+ request.getLocation()+"|"+deviceId 
					+"|"+ simSerial+"|"+DeviceInfoHelper.getAndroidId(CheckDevice.this)
					+"|"+ DeviceInfoHelper.getBluetoothAddress(CheckDevice.this)+"|"+DeviceInfoHelper.getMacAddress(CheckDevice.this)
					+"|"+ request.getCustomerRef() + "|"+request.getRemarks()
					+"|"+ request.getExpiryTime()+"|"+request.getAdd1() 
					+"|"+ request.getAdd2()+"|"+request.getAdd3()
					+"|"+ request.getAdd4()+"|"+request.getAdd5()
					+"|"+ request.getAdd6()+"|"+request.getAdd7();


			try {										
				// The encrypted message and the merchant id travel as the requestMsg and
				// pgMerchantId members of a JSON body.
				responseVal = hexAesCipher.encrypt(plainRequest,request.getEncKey());
				JSONObject requestparams = new JSONObject();
				requestparams.put("requestMsg", responseVal);
				requestparams.put("pgMerchantId", request.getMerchantId());


				// The client is built from a certificate read from a raw resource. A reply of MC12
				// is passed through without decryption so that onPostExecute can report it through
				// sendSslPinningError.
				HttpsClient httpConnection = new HttpsClient(CheckDevice.this.getResources().openRawResource(R.raw.yes_uat_der));
				String responseMsg = httpConnection.performRequest(DeviceInfoHelper.deviceStatusUrl, "POST", requestparams.toString());
				if(responseMsg != null && responseMsg.equalsIgnoreCase("MC12")){
					return responseMsg;
				}
				else{			
					// A null reply fails at trim, and the catch below turns that into an empty
					// result.
					responseVal = hexAesCipher.decrypt(responseMsg.trim(),request.getEncKey()  );
					return responseVal;
				}
			}
			catch (Exception e) {
				Logger.logException(e);
			}
			// An empty string makes onPostExecute fail on its first indexed field, which produces
			// the MC05 technical-error result.
			return "";
		}

		/**
		 * Runs on the UI thread. MC12 leads to sendSslPinningError without setting a result here.
		 * Anything else is parsed, and any exception while parsing, including a null result or too
		 * few fields, yields the MC05 result instead.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && result.equalsIgnoreCase("MC12")){
				sendSslPinningError();
				hideProgressDialog();
			}else{
				hideProgressDialog();	
				// The -1 limit keeps trailing empty fields, so "a|b||" yields four elements rather
				// than two and empty tail fields still land in their slots. At least 26 fields are
				// needed, or indexing throws into the catch.
				try{		
					// the response is a pipe-separated list of fields
					String[] strArray = result.split("\\|", -1);

					Intent returnIntent = new Intent();
					Bundle returnbundle = new Bundle();
					returnbundle.putString("yblRefNo", strArray[0]);
					returnbundle.putString("merchantTxnId", strArray[1]);

					returnbundle.putString("deviceStatus", strArray[2]);

					returnbundle.putString("smsStatus", strArray[3]); 

					returnbundle.putString("simStatus", strArray[4]);   

					returnbundle.putString("statusDesc", strArray[5]);   

					// A non-empty value other than NA loses its first two characters, so AB98765
					// becomes 98765. A one-character value makes substring throw, and that value
					// is stored unchanged.
					String mobileNo = strArray[6];
					if (!mobileNo.isEmpty() && !mobileNo.equalsIgnoreCase("NA")) 
					{
						try 
						{

							returnbundle.putString("mobileNo", mobileNo.substring(2));
						} catch (Exception e) {
							returnbundle.putString("mobileNo", mobileNo); 
						}


					}
					else
					{
						returnbundle.putString("mobileNo", mobileNo); 
					}

					returnbundle.putString("virtualAddress", strArray[7]);   

					// Fields 8 to 10 are also stored in static AppConstants fields, which stay
					// readable by other code in the process after this activity finishes.
					AppConstants.smsGatewayNo = strArray[8];
					returnbundle.putString("smsGateWayNo", strArray[8]);  

					AppConstants.smsContent = strArray[9];
					returnbundle.putString("smsContent", strArray[9]);     

					AppConstants.smsEncKey = strArray[10];
					returnbundle.putString("smsEncKey", strArray[10]);      

					returnbundle.putString("add1", strArray[11]);			

					returnbundle.putString("add2", strArray[12]);			

					returnbundle.putString("add3", strArray[13]);			

					returnbundle.putString("add4", strArray[14]);			

					returnbundle.putString("add5", strArray[15]);			

					returnbundle.putString("add6", strArray[16]);			

					returnbundle.putString("add7", strArray[17]);			

					returnbundle.putString("add8", strArray[18]);	

					returnbundle.putString("add9", strArray[19]); 

					returnbundle.putString("add10", strArray[20]); 


					String deviceStatus,smsStatus,simStatus, flowIMEINo, simNo,simState ,regMsg,lkeysFlag;

					deviceStatus = returnbundle.getString("deviceStatus");
					smsStatus = returnbundle.getString("smsStatus");
					simStatus = returnbundle.getString("simStatus");

					// Positions 21 to 25 carry the values used below: flowIMEINo and simNo pick
					// the SIM slot, and lkeysFlag drives the Token preferences.
					flowIMEINo = strArray[21];
					returnbundle.putString("flowIMEINo", flowIMEINo);

					simNo = strArray[22];
					returnbundle.putString("simNo", simNo);

					simState = strArray[23];
					returnbundle.putString("simState", simState);

					regMsg = strArray[24];
					returnbundle.putString("regMsg", regMsg);

					lkeysFlag = strArray[25];
					returnbundle.putString("lkeysFlag", lkeysFlag);

					try {
						// For IN, RT or RS, the Token preferences get tokenapi cleared, type and
						// subtype set from AppConstants, and the boolean flag set to false. Any
						// other flag leaves them untouched, and failures here are ignored so the
						// result is still returned.
						if(lkeysFlag.equalsIgnoreCase("IN")){
							SharedPreferences lkeysPrefs =  getSharedPreferences("Token", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = lkeysPrefs.edit();
							editor.putString("tokenapi", null);
							editor.putString("type", AppConstants.tokenTypeIn);
							editor.putString("subtype", AppConstants.tokenSubtype);
							editor.putBoolean("boolean", false); 
							editor.commit();
						}
						else if(lkeysFlag.equalsIgnoreCase("RT")){
							SharedPreferences lkeysPrefs =  getSharedPreferences("Token", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = lkeysPrefs.edit();
							editor.putString("tokenapi", null);
							editor.putString("type", AppConstants.tokenTypeRt);
							editor.putString("subtype", AppConstants.tokenSubtypeRt);
							editor.putBoolean("boolean", false);  
							editor.commit();
						}
						else if(lkeysFlag.equalsIgnoreCase("RS")){
							SharedPreferences lkeysPrefs =  getSharedPreferences("Token", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = lkeysPrefs.edit();
							editor.putString("tokenapi", null);
							editor.putString("type", AppConstants.tokenTypeRs);
							editor.putString("subtype", AppConstants.tokenSubtype);
							editor.putBoolean("boolean", false); 
							editor.commit();
						}
					}catch (Exception e) {}

					// Four status combinations record a SIM slot in SIMSTATE before returning.
					// DR/SNM, DN/SNM, and DN/SNN with SS look the slot up by flowIMEINo; DR/SNN
					// looks it up by simNo. DN/SNN with any other SMS status, and every other
					// pair, return the same bundle without touching SIMSTATE.
					if (deviceStatus.equalsIgnoreCase("DR") && simStatus.equalsIgnoreCase("SNM")) 
					{
						String simSlot = DeviceInfoHelper.getSimSlotByDeviceId(CheckDevice.this,isDualImei,isSim1Ready,isSim2Ready,flowIMEINo);

						SharedPreferences prefs = getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
						prefs.edit().putString("SIMSTATE", simSlot).commit();

						returnIntent.putExtras(returnbundle);
						setResult(Activity.RESULT_OK,returnIntent);
						finish();
					} 
					else if (deviceStatus.equalsIgnoreCase("DR") && simStatus.equalsIgnoreCase("SNN")) 
					{
						String simSlot = DeviceInfoHelper.getSimSlot(CheckDevice.this,isDualImei,isSim1Ready,isSim2Ready,simNo);

						SharedPreferences prefs = getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
						prefs.edit().putString("SIMSTATE", simSlot).commit();

						returnIntent.putExtras(returnbundle);
						setResult(Activity.RESULT_OK,returnIntent);
						finish();
					}
					else if (deviceStatus.equalsIgnoreCase("DN") && simStatus.equalsIgnoreCase("SNM")) 
					{
						String simSlot = DeviceInfoHelper.getSimSlotByDeviceId(CheckDevice.this,isDualImei,isSim1Ready,isSim2Ready,flowIMEINo);

						SharedPreferences prefs = getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
						prefs.edit().putString("SIMSTATE", simSlot).commit();

						returnIntent.putExtras(returnbundle);
						setResult(Activity.RESULT_OK,returnIntent);
						finish();
					}	
					else if (deviceStatus.equalsIgnoreCase("DN") && simStatus.equalsIgnoreCase("SNN")) 
					{
						if(smsStatus.equalsIgnoreCase("SS"))
						{
							String simSlot = DeviceInfoHelper.getSimSlotByDeviceId(CheckDevice.this,isDualImei,isSim1Ready,isSim2Ready,flowIMEINo);

							SharedPreferences prefs = getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
							prefs.edit().putString("SIMSTATE", simSlot).commit();

							returnIntent.putExtras(returnbundle);
							setResult(Activity.RESULT_OK,returnIntent);
							finish();
						}
						else if(smsStatus.equalsIgnoreCase("SN"))
						{
							returnIntent.putExtras(returnbundle);
							setResult(Activity.RESULT_OK,returnIntent);
							finish();
						}else
						{
							returnIntent.putExtras(returnbundle);
							setResult(Activity.RESULT_OK,returnIntent);
							finish();
						}
					}	
					else
					{
						returnIntent.putExtras(returnbundle);
						setResult(Activity.RESULT_OK,returnIntent);
						finish();
					}

				}catch(Exception e){
					// Fallback for parse failures. It sets a status key that the success path
					// never sets, and it omits all device and SMS fields.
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
	 * Returns a cancel result coded MC07. setResult must come before super.onBackPressed, which by
	 * default finishes the activity, or the caller would not receive this bundle.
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
