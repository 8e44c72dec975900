/*
 * Starts the set-MPIN flow. When the caller passes PCI "Y", onCreate builds a DeviceRequest with
 * account, last-six-digit and expiry data, and SetMpinTask sends it through
 * BankApiRequests.sendSetPinOtpRequest. A reply whose fifth field is "S" is unpacked into a new
 * DeviceRequest of credential settings and passed to NPCILib with the strings "otpmpin" and
 * "setmpin". Any other reply is returned to the caller as a result bundle, and unparsable replies
 * become an MC05 "Technical Error" result. The static flowState lets onResume tell the first
 * resume after onCreate from a later one, which ends the activity with MC07.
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

public class SetMpin extends BaseActivity {

	/**
	 * merchantId and encKey are copied into the credential request built in handleResult;
	 * merchantTxnId is echoed in the cancel result from onResume.
	 */
	String deviceId, encKey, merchantId, merchantTxnRef, merchantTxnId;
	Context context;
	/**
	 * Only read into the cancel bundle in onResume; no code here assigns it anything but "".
	 */
	String txnAmount = "";
	HexAesCipher crypto;
	/**
	 * Static, so one value is shared by every SetMpin instance; "1" means onCreate has just run
	 * and "0" means the first resume has passed.
	 */
	public static String flowState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SetMpin.this;


		crypto = new HexAesCipher();
		deviceId = DeviceInfoHelper.getDeviceId(
				SetMpin.this);

		// Set before the first resume so the onResume that follows this onCreate is treated as the
		// initial one rather than a return.
		flowState = "1";
		Bundle bundle = getIntent().getExtras();

		DeviceRequest deviceRequest = new DeviceRequest();

		if (DeviceInfoHelper.nullToEmpty(bundle.getString("enckey")) != null) {
			encKey = DeviceInfoHelper.nullToEmpty(bundle.getString("enckey"));
		}
		// Only the PCI "Y" path builds and sends a request; for any other value onCreate shows no
		// dialog and sets no result.
		if (DeviceInfoHelper.nullToEmpty(bundle.getString("PCI")).equals("Y")) {
			// Raw extra kept for the onResume cancel result; it is not passed through nullToEmpty.
			merchantTxnId = bundle.getString("merchantTxnId");
			deviceRequest.setMerchantId(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantId")));
			deviceRequest.setMerchantTxnId(DeviceInfoHelper.nullToEmpty(bundle.getString("merchantTxnId")));
			deviceRequest.setEncKey(DeviceInfoHelper.nullToEmpty(bundle.getString("enckey")));
			deviceRequest.setVirtualAddress(DeviceInfoHelper.nullToEmpty(bundle.getString("virtualAddress")));

			deviceRequest.setAccountId(DeviceInfoHelper.nullToEmpty(bundle.getString("accountId")));
			deviceRequest.setLastSixDigits(DeviceInfoHelper.nullToEmpty(bundle.getString("lastSixDigitNo")));
			deviceRequest.setExpDate(DeviceInfoHelper.nullToEmpty(bundle.getString("expDate")));

			deviceRequest.setPci(DeviceInfoHelper.nullToEmpty(bundle.getString("PCI")));

			deviceRequest.setDeviceId(deviceId);

			deviceRequest.setAppVersion(AppConstants.APP_VERSION);

			deviceRequest.setOs(AppConstants.OS);

			deviceRequest.setDeviceType(AppConstants.DEVICE_TYPE);

			deviceRequest.setIpAddress(DeviceInfoHelper.getIpAddress(SetMpin.this));

			deviceRequest.setCapability(AppConstants.CAPABILITY);

			deviceRequest.setAppName(AppConstants.APP_NAME);

			deviceRequest.setSdkVersion(AppConstants.SDK_VERSION);

			deviceRequest.setAdd1(DeviceInfoHelper.nullToEmpty(bundle
					.getString("add1")));

			deviceRequest.setAdd2(DeviceInfoHelper.nullToEmpty(bundle
					.getString("add2")));
			deviceRequest.setAdd3(DeviceInfoHelper.nullToEmpty(bundle
					.getString("add3")));
			deviceRequest.setAdd4(DeviceInfoHelper.nullToEmpty(bundle
					.getString("add4")));
			deviceRequest.setAdd5(DeviceInfoHelper.nullToEmpty(bundle
					.getString("add5")));
			deviceRequest.setAdd6(DeviceInfoHelper.nullToEmpty(bundle
					.getString("add6")));
			deviceRequest.setAdd7(DeviceInfoHelper.nullToEmpty(bundle
					.getString("add7")));
			deviceRequest.setAdd8(DeviceInfoHelper.nullToEmpty(bundle
					.getString("add8")));
			// add9 and add10 use nullToNa while add1 to add8 use nullToEmpty.
			deviceRequest.setAdd9(DeviceInfoHelper.nullToNa(bundle
					.getString("add9")));
			deviceRequest.setAdd10(DeviceInfoHelper.nullToNa(bundle
					.getString("add10")));

			// Stored so handleResult can put the merchant id on the credential request, since the
			// reply does not carry it.
			merchantId = DeviceInfoHelper.nullToEmpty(bundle.getString("merchantId"));
			boolean isNetworkAvailable = DeviceInfoHelper.isNetworkConnected(
					SetMpin.this);
			if (isNetworkAvailable) {
				showProgressDialog(R.string.yes_sdk_loading);
				SetMpinTask setMpinTask = new SetMpinTask();
				setMpinTask.execute(deviceRequest);

			} else {
				showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
			}

		}


	}

	@Override
	protected void onResume() {
		// Trace: onCreate sets "1", the first onResume flips it to "0", and any later resume, such
		// as returning to this activity after another screen covered it, finishes with MC07; any
		// other value leaves the activity running.
		if (SetMpin.flowState.equalsIgnoreCase("1")) {
			SetMpin.flowState = "0";
		} else if (SetMpin.flowState.equalsIgnoreCase("0")) {

			Intent resultIntent = new Intent();
			Bundle resultBundle = new Bundle();
			resultBundle.putString("orderNo", merchantTxnId);
			resultBundle.putString("txnAmount", txnAmount);
			resultBundle.putString("merchantTxnId", merchantTxnId);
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
			finish();
		}
		super.onResume();
	}


	/**
	 * doInBackground runs the request on a worker thread and onPostExecute handles the reply on
	 * the main thread.
	 */
	public class SetMpinTask extends AsyncTask<DeviceRequest, Void, String> {

		@Override
		protected String doInBackground(DeviceRequest... param) {
			return sendRequest(param);
		}

		protected String sendRequest(DeviceRequest[] param) {
			BankApiRequests bankApiRequests = new BankApiRequests();
			// Only the first element of param is sent; onCreate passes exactly one request.
			return bankApiRequests.sendSetPinOtpRequest(param[0], SetMpin.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			handleResult(result);
		}

		protected void handleResult(String result) {
			// MC12, compared ignoring case, goes to sendTechnicalError; a null result throws at
			// split and ends in the MC05 catch.
			if ((result != null) && result.equalsIgnoreCase("MC12")) {
				sendTechnicalError();
				hideProgressDialog();
			} else {

				try {
					// The -1 limit keeps trailing empty fields so fixed indices still line up when
					// the last values are empty.
					String output[] = result.split("\\|", -1);
					// Index 4 decides the layout; a reply with fewer than 5 fields throws here and
					// falls to the MC05 catch.
					if (output[4].equalsIgnoreCase("S")) {
						// In this layout index 0 feeds both yblRefNo and refNo, index 8 is the
						// masked account number, and indices 12 and 13 are not read; indices 14
						// and 15 must exist or the outer catch fires.
						DeviceRequest request = new DeviceRequest();
						request.setYblRefNo(output[0]);
						request.setYblTxnId(output[1]);
						request.setCredType(output[2]);
						request.setCredSubType(output[3]);
						request.setStatus(output[4]);
						request.setKeyCode(output[5]);
						request.setKeyXml(output[6]);
						request.setAccountType(output[7]);
						request.setIfsc(output[9]);
						request.setBankName(output[10]);
						request.setRefNo(output[0]);
						request.setMaskedAccountNo(output[8]);
						request.setMerchantTxnId(output[11]);
						request.setMpinLength(output[14]);
						request.setOtpLength(output[15]);
						// optional trailing fields; missing ones are ignored
						try {
							// The setters run in order, so an 18-field reply sets ATM PIN length
							// and MPIN format, then output[18] throws and OTP format, ATM PIN
							// format and credential support stay unset.
							request.setAtmPinLength(output[16]);
							request.setMpinFormat(output[17]);
							request.setOtpFormat(output[18]);
							request.setAtmPinFormat(output[19]);
							request.setCredentialSupport(output[20]);

						} catch (Exception e) {
						}

						request.setMerchantId(merchantId);
						request.setEncKey(encKey);
						request.setMerchantTxnRef(merchantTxnRef);
						// This path neither sets a result nor finishes, so the activity stays
						// open; a later resume with flowState "0" ends it through the MC07 branch
						// of onResume.
						NPCILib npciLib = new NPCILib(SetMpin.this, "otpmpin"
								, "setmpin",request);


					} else {

						Intent resultIntent = new Intent();
						Bundle resultBundle = new Bundle();
						// Here the fields sit in other places: merchant txn id at 2, status at 3,
						// description at 4, and add1 to add10 at 5 to 14, so 15 fields are needed
						// or the catch runs.
						resultBundle.putString("yblRefNo", output[0]);
						resultBundle.putString("yblTxnId", output[1]);
						resultBundle.putString("merchantTxnId", output[2]);
						resultBundle.putString("status", output[3]);
						resultBundle.putString("statusDesc", output[4]);
						// The description is written under both "statusDesc" and "statusdesc";
						// Bundle keys are case-sensitive, so the caller can read either.
						resultBundle.putString("statusdesc", output[4]);
						resultBundle.putString("add1", output[5]);
						resultBundle.putString("add2", output[6]);
						resultBundle.putString("add3", output[7]);
						resultBundle.putString("add4", output[8]);
						resultBundle.putString("add5", output[9]);
						resultBundle.putString("add6", output[10]);
						resultBundle.putString("add7", output[11]);
						resultBundle.putString("add8", output[12]);
						resultBundle.putString("add9", output[13]);
						resultBundle.putString("add10", output[14]);

						resultIntent.putExtras(resultBundle);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				} catch (Exception e) {

					// Fallback for null or short replies; it carries no merchantTxnId and still
					// reports RESULT_OK, with the failure only in status MC05.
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
}
