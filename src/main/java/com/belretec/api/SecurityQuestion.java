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
    String merchantTxnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceRequest deviceClass = new DeviceRequest();
        Bundle b1 = getIntent().getExtras();

        String merchantId = DeviceInfoHelper.nullToEmpty(
                b1.getString("merchantId"));
        deviceClass.setMerchantTxnRef(DeviceInfoHelper.nullToEmpty(
                b1.getString("merchantTxnId")));
        merchantTxnId = b1.getString("merchantTxnId");
        deviceClass.setEncKey(DeviceInfoHelper.nullToEmpty(
                b1.getString("enckey")));

        deviceClass.setMerchantId(merchantId);
        String mobileNumber = DeviceInfoHelper.getDeviceId(SecurityQuestion.this);
        deviceClass.setDeviceId(mobileNumber);
        deviceClass.setAppVersion(AppConstants.APP_VERSION);
        deviceClass.setOs(AppConstants.OS);
        deviceClass.setDeviceType(AppConstants.DEVICE_TYPE);
        deviceClass.setIpAddress(DeviceInfoHelper.getIpAddress(SecurityQuestion.this));
        deviceClass.setCapability(AppConstants.CAPABILITY);
        deviceClass.setAppName(AppConstants.APP_NAME);
        deviceClass.setSdkVersion(AppConstants.SDK_VERSION);
        deviceClass.setLocation(DeviceInfoHelper.getLocation(SecurityQuestion.this));

        deviceClass
                .setAdd1(DeviceInfoHelper.nullToEmpty(b1.getString("add1")));
        deviceClass
                .setAdd2(DeviceInfoHelper.nullToEmpty(b1.getString("add2")));
        deviceClass
                .setAdd3(DeviceInfoHelper.nullToEmpty(b1.getString("add3")));
        deviceClass
                .setAdd4(DeviceInfoHelper.nullToEmpty(b1.getString("add4")));
        deviceClass
                .setAdd5(DeviceInfoHelper.nullToEmpty(b1.getString("add5")));
        deviceClass
                .setAdd6(DeviceInfoHelper.nullToEmpty(b1.getString("add6")));
        deviceClass
                .setAdd7(DeviceInfoHelper.nullToEmpty(b1.getString("add7")));
        deviceClass
                .setAdd8(DeviceInfoHelper.nullToEmpty(b1.getString("add8")));
        deviceClass
                .setAdd9(DeviceInfoHelper.nullToNa(b1.getString("add9")));
        deviceClass
                .setAdd10(DeviceInfoHelper.nullToNa(b1.getString("add10")));

        boolean isNetworkAvailable = DeviceInfoHelper.isNetworkConnected(SecurityQuestion.this);
        if (isNetworkAvailable) {
            showProgressDialog(R.string.yes_sdk_loading);
            SecurityQuestion.SecurityQuestionTask task = new SecurityQuestionTask();
            task.execute(deviceClass);
        } else {
            showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
        }


    }

    public class SecurityQuestionTask extends AsyncTask<DeviceRequest, Void, String> {

        @Override
        protected String doInBackground(DeviceRequest... param) {
            return buildAndSendRequest(param);
        }

        protected String buildAndSendRequest(DeviceRequest[] param) {
            String result;
            HexAesCipher hexAesCipher = new HexAesCipher();
            String message = "";
            StringBuilder messageFormatter = new StringBuilder();
            DeviceRequest deviceClass1 = param[0];
            messageFormatter = messageFormatter.append(deviceClass1.getMerchantId()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getMerchantTxnRef()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getDeviceType()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getOs()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAccountId()).append("|");

            messageFormatter = messageFormatter.append(deviceClass1.getDeviceId()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAppVersion()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getIpAddress()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getMobileNo()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getSimId()).append("|");

            messageFormatter = messageFormatter.append(DeviceInfoHelper.getLocation(
                    SecurityQuestion.this)).append("|");
            messageFormatter = messageFormatter.append(DeviceInfoHelper.getLatitude(
                    SecurityQuestion.this)).append("|");
            messageFormatter = messageFormatter.append(DeviceInfoHelper.getLongitude(
                    SecurityQuestion.this)).append("|");
            messageFormatter = messageFormatter.append(DeviceInfoHelper.getDeviceModel(
                    SecurityQuestion.this)).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAdd1()).append("|");

            messageFormatter = messageFormatter.append(deviceClass1.getAdd2()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAdd3()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAdd4()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAdd5()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAdd6()).append("|");

            messageFormatter = messageFormatter.append(deviceClass1.getAdd7()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAdd8()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAdd9()).append("|");
            messageFormatter = messageFormatter.append(deviceClass1.getAdd10());

            try {
                message = hexAesCipher.encrypt(messageFormatter.toString(), deviceClass1.getEncKey());
                JSONObject jSONObj = new JSONObject();
                jSONObj.put("requestMsg", message.trim());
                jSONObj.put("pgMerchantId", deviceClass1.getMerchantId());
                HttpsClient httpsClient = new HttpsClient(getResources().openRawResource(R.raw.yes_uat_der));
                String output = httpsClient.performRequest(DeviceInfoHelper.secQuestionListUrl, "POST", jSONObj.toString());
                if ((output != null) && output.equalsIgnoreCase("MC12")) {
                    result = output;
                } else {
                    result = hexAesCipher.decrypt(output.trim(), deviceClass1.getEncKey());
                }

            } catch (Exception e) {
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
            if ((result != null) && result.equalsIgnoreCase("MC12")) {

                sendTechnicalError();
                hideProgressDialog();
            } else {
                hideProgressDialog();
                try {
                    DeviceRequest deviceClass = new DeviceRequest();
                    String[] output = result.split("\\|", -1);

                    Intent resultIntent = new Intent();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("yblRefNo", output[0]);
                    resultBundle.putString("status", output[1]);
                    resultBundle.putString("statusDesc", output[2]);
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
                    resultBundle.putString("merchantTxnId", merchantTxnId);

                    resultIntent.putExtras(resultBundle);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } catch (Exception e) {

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
