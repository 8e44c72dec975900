/*
 * Retrieves the security-question list for a merchant transaction and returns it to the calling
 * activity, doing its own message building, encryption and HTTPS call instead of going through
 * BankApiRequests. onCreate gathers merchant, key and device values into a DeviceRequest and keeps
 * the raw merchantTxnId in a field. SecurityQuestionTask joins 24 values with "|" into a
 * plain-text message, encrypts it with HexAesCipher under the caller's key, posts it as JSON and
 * decrypts the reply. handleResult splits the decrypted reply into a result bundle, with MC12
 * routed to sendTechnicalError and any parse failure replaced by a fixed MC05 bundle. Back
 * navigation returns MC07 "Cancelled by user".
 */
package com.belretec.api;

import android.content.Intent;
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

import org.json.JSONObject;

public class SecurityQuestion extends BaseActivity {
    /**
     * Raw merchantTxnId extra, echoed by handleResult; it is not passed through nullToEmpty, so it
     * is null when the caller omits it.
     */
    String merchantTxnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceRequest request = new DeviceRequest();
        // getExtras() returns null for an intent without extras, so the caller must supply them
        // before these getString calls.
        Bundle extras = getIntent().getExtras();

        String merchantId = DeviceInfoHelper.nullToEmpty(
                extras.getString("merchantId"));
        // The transaction id is stored as merchantTxnRef, and buildAndSendRequest reads it back
        // with getMerchantTxnRef, so setter and getter must stay paired.
        request.setMerchantTxnRef(DeviceInfoHelper.nullToEmpty(
                extras.getString("merchantTxnId")));
        merchantTxnId = extras.getString("merchantTxnId");
        request.setEncKey(DeviceInfoHelper.nullToEmpty(
                extras.getString("enckey")));

        request.setMerchantId(merchantId);
        String mobileNumber = DeviceInfoHelper.getDeviceId(SecurityQuestion.this);
        request.setDeviceId(mobileNumber);
        request.setAppVersion(AppConstants.APP_VERSION);
        request.setOs(AppConstants.OS);
        request.setDeviceType(AppConstants.DEVICE_TYPE);
        request.setIpAddress(DeviceInfoHelper.getIpAddress(SecurityQuestion.this));
        request.setCapability(AppConstants.CAPABILITY);
        // App name here is the constant APP_NAME, not the package name.
        request.setAppName(AppConstants.APP_NAME);
        request.setSdkVersion(AppConstants.SDK_VERSION);
        // This location is set on the request, but buildAndSendRequest reads location again from
        // DeviceInfoHelper and does not use this value.
        request.setLocation(DeviceInfoHelper.getLocation(SecurityQuestion.this));

        request
                .setAdd1(DeviceInfoHelper.nullToEmpty(extras.getString("add1")));
        request
                .setAdd2(DeviceInfoHelper.nullToEmpty(extras.getString("add2")));
        request
                .setAdd3(DeviceInfoHelper.nullToEmpty(extras.getString("add3")));
        request
                .setAdd4(DeviceInfoHelper.nullToEmpty(extras.getString("add4")));
        request
                .setAdd5(DeviceInfoHelper.nullToEmpty(extras.getString("add5")));
        request
                .setAdd6(DeviceInfoHelper.nullToEmpty(extras.getString("add6")));
        request
                .setAdd7(DeviceInfoHelper.nullToEmpty(extras.getString("add7")));
        request
                .setAdd8(DeviceInfoHelper.nullToEmpty(extras.getString("add8")));
        // add9 and add10 go through nullToNa, the others through nullToEmpty.
        request
                .setAdd9(DeviceInfoHelper.nullToNa(extras.getString("add9")));
        request
                .setAdd10(DeviceInfoHelper.nullToNa(extras.getString("add10")));

        boolean isNetworkAvailable = DeviceInfoHelper.isNetworkConnected(SecurityQuestion.this);
        // With no connection no task runs; showAlertAndClose receives the network-issue string
        // instead.
        if (isNetworkAvailable) {
            showProgressDialog(R.string.yes_sdk_loading);
            SecurityQuestion.SecurityQuestionTask task = new SecurityQuestionTask();
            task.execute(request);
        } else {
            showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
        }


    }

    /**
     * Runs the network exchange on a worker thread; onPostExecute hands the reply to handleResult
     * on the main thread.
     */
    public class SecurityQuestionTask extends AsyncTask<DeviceRequest, Void, String> {

        @Override
        protected String doInBackground(DeviceRequest... param) {
            return buildAndSendRequest(param);
        }

        /**
         * Returns the decrypted reply, the MC12 marker unchanged, or "" on any exception; "".split
         * with -1 gives one empty element, so a "" result makes handleResult throw at output[1]
         * and fall into its MC05 fallback.
         */
        protected String buildAndSendRequest(DeviceRequest[] param) {
            String result;
            HexAesCipher hexAesCipher = new HexAesCipher();
            String message = "";
            StringBuilder messageFormatter = new StringBuilder();
            DeviceRequest request = param[0];
            // Field order is the wire format: merchant id, txn ref, device type, OS, account id,
            // device id, app version, IP, mobile number, SIM id, location, latitude, longitude,
            // device model, then add1 to add10, giving 24 values joined by 23 separators.
            messageFormatter = messageFormatter.append(request.getMerchantId()).append("|");
            messageFormatter = messageFormatter.append(request.getMerchantTxnRef()).append("|");
            messageFormatter = messageFormatter.append(request.getDeviceType()).append("|");
            messageFormatter = messageFormatter.append(request.getOs()).append("|");
            // Account id is not set in onCreate, nor are mobile number and SIM id below, so these
            // slots hold whatever the getters return for unset fields; StringBuilder appends a
            // null String as the text "null".
            messageFormatter = messageFormatter.append(request.getAccountId()).append("|");

            messageFormatter = messageFormatter.append(request.getDeviceId()).append("|");
            messageFormatter = messageFormatter.append(request.getAppVersion()).append("|");
            messageFormatter = messageFormatter.append(request.getIpAddress()).append("|");
            messageFormatter = messageFormatter.append(request.getMobileNo()).append("|");
            messageFormatter = messageFormatter.append(request.getSimId()).append("|");

            // Location, latitude, longitude and device model are read live from DeviceInfoHelper
            // on the worker thread rather than from the request.
            messageFormatter = messageFormatter.append(DeviceInfoHelper.getLocation(
                    SecurityQuestion.this)).append("|");
            messageFormatter = messageFormatter.append(DeviceInfoHelper.getLatitude(
                    SecurityQuestion.this)).append("|");
            messageFormatter = messageFormatter.append(DeviceInfoHelper.getLongitude(
                    SecurityQuestion.this)).append("|");
            messageFormatter = messageFormatter.append(DeviceInfoHelper.getDeviceModel(
                    SecurityQuestion.this)).append("|");
            messageFormatter = messageFormatter.append(request.getAdd1()).append("|");

            messageFormatter = messageFormatter.append(request.getAdd2()).append("|");
            messageFormatter = messageFormatter.append(request.getAdd3()).append("|");
            messageFormatter = messageFormatter.append(request.getAdd4()).append("|");
            messageFormatter = messageFormatter.append(request.getAdd5()).append("|");
            messageFormatter = messageFormatter.append(request.getAdd6()).append("|");

            messageFormatter = messageFormatter.append(request.getAdd7()).append("|");
            messageFormatter = messageFormatter.append(request.getAdd8()).append("|");
            messageFormatter = messageFormatter.append(request.getAdd9()).append("|");
            // No "|" follows add10, so splitting the plain message on "|" yields exactly 24 fields
            // as long as no value itself contains "|".
            messageFormatter = messageFormatter.append(request.getAdd10());

            try {
                // The whole plain message is encrypted with the caller-supplied key; if encryption
                // throws, the catch returns "" and nothing is sent.
                message = hexAesCipher.encrypt(messageFormatter.toString(), request.getEncKey());
                JSONObject requestParams = new JSONObject();
                // The ciphertext is trimmed before it is placed in the JSON body, and the merchant
                // id travels beside it unencrypted as pgMerchantId.
                requestParams.put("requestMsg", message.trim());
                requestParams.put("pgMerchantId", request.getMerchantId());
                // A new HTTPS client is built on every call from the raw resource yes_uat_der.
                HttpsClient httpsClient = new HttpsClient(getResources().openRawResource(R.raw.yes_uat_der));
                String output = httpsClient.performRequest(DeviceInfoHelper.secQuestionListUrl, "POST", requestParams.toString());
                // An MC12 reply is returned unchanged so handleResult can recognise it; a null
                // output skips this branch, and output.trim() then throws, which the catch turns
                // into "".
                if ((output != null) && output.equalsIgnoreCase("MC12")) {
                    result = output;
                } else {
                    // Any other reply is treated as ciphertext under the same key and decrypted.
                    result = hexAesCipher.decrypt(output.trim(), request.getEncKey());
                }

            } catch (Exception e) {
                // Exceptions are logged and reduced to "", so doInBackground never throws.
                Logger.logException(e);
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleResult(result);
        }

        protected void handleResult(String result) {
            // MC12, compared ignoring case, is routed to sendTechnicalError; everything else,
            // including null or "", goes through parsing.
            if ((result != null) && result.equalsIgnoreCase("MC12")) {

                sendTechnicalError();
                hideProgressDialog();
            } else {
                hideProgressDialog();
                try {
                    DeviceRequest request = new DeviceRequest();
                    // The -1 limit keeps trailing empty strings so indices 0 to 13 line up:
                    // "R|S|ok|Q" followed by ten "|" gives 14 elements with add1 to add10 empty.
                    String[] output = result.split("\\|", -1);

                    Intent resultIntent = new Intent();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("yblRefNo", output[0]);
                    resultBundle.putString("status", output[1]);
                    resultBundle.putString("statusDesc", output[2]);
                    // The question list is stored under the key "seqQuesList" as a single string.
                    resultBundle.putString("seqQuesList", output[3]);
                    resultBundle.putString("add1", output[4]);
                    resultBundle.putString("add2", output[5]);
                    resultBundle.putString("add3", output[6]);
                    resultBundle.putString("add4", output[7]);
                    resultBundle.putString("add5", output[8]);
                    resultBundle.putString("add6", output[9]);
                    resultBundle.putString("add7", output[10]);
                    resultBundle.putString("add8", output[11]);
                    resultBundle.putString("add9", output[12]);
                    resultBundle.putString("add10", output[13]);
                    // merchantTxnId comes from the activity field, not the reply, and may be null.
                    resultBundle.putString("merchantTxnId", merchantTxnId);

                    resultIntent.putExtras(resultBundle);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } catch (Exception e) {

                    // Fallback for null, "" or replies with fewer than 14 fields; it carries a
                    // yblTxnId key but no merchantTxnId and still reports RESULT_OK.
                    Intent resultIntent = new Intent();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("yblRefNo", "");
                    resultBundle.putString("yblTxnId", "");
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
        // The result is set before super.onBackPressed, whose default handling finishes the
        // activity, so the caller receives this MC07 bundle.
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
