/*
 * Fetches a bank list and returns it to the calling activity as result extras. onCreate turns the
 * intent's extras and device details into a DeviceRequest and, when connected, runs BankListTask.
 * The task's background step hands the network work to BankApiRequests.sendBankListRequest. Its
 * UI-thread step maps the pipe-separated reply onto result keys. The outcome is reported with
 * RESULT_OK, and the "status" extra carries either the reply's own status, MC05 for a reply that
 * cannot be parsed, or MC07 when Back is pressed.
 */
package com.belretec.api;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.BankApiRequests;
import com.belretec.api.utils.DeviceRequest;
import com.belretec.api.utils.DeviceInfoHelper;
import com.belretec.common.BaseActivity;

@SuppressWarnings("rawtypes")
public class BankList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceRequest deviceRequest = new  DeviceRequest();
        // Precondition: the intent must carry extras. A null bundle makes the first getString call
        // throw.
        Bundle gotBundle =getIntent().getExtras();

        // The caller's merchantTxnId is stored as the request's txn ref.
        deviceRequest.setTxnRef(DeviceInfoHelper.nullToEmpty(gotBundle.getString("merchantTxnId")));
        deviceRequest.setEncKey(DeviceInfoHelper.nullToEmpty(gotBundle.getString("enckey")));
        deviceRequest.setMerchantId(DeviceInfoHelper.nullToEmpty(gotBundle.getString("merchantId")));
        deviceRequest.setDeviceId(DeviceInfoHelper.getDeviceId(this));
        deviceRequest.setOsVersion(AppConstants.osVersion);
        deviceRequest.setAppVersion(AppConstants.appVersion);
        deviceRequest.setAppId(AppConstants.appId);
        deviceRequest.setIpAddress(DeviceInfoHelper.getIpAddress(this));
        deviceRequest.setDeviceType(AppConstants.deviceType);
        deviceRequest.setPackageName(AppConstants.packageName);
        deviceRequest.setSdkVersion(AppConstants.sdkVersion);
        // The SIM ICC id is placed on the request itself, because BankApiRequests receives the
        // whole request rather than a message built here.
        deviceRequest.setSimIccId(DeviceInfoHelper.getSimIccId(this));
        deviceRequest.setAdd1(DeviceInfoHelper.nullToEmpty(gotBundle.getString("add1")));
        deviceRequest.setAdd2(DeviceInfoHelper.nullToEmpty(gotBundle.getString("add2")));
        deviceRequest.setAdd3(DeviceInfoHelper.nullToEmpty(gotBundle.getString("add3")));
        deviceRequest.setAdd4(DeviceInfoHelper.nullToEmpty(gotBundle.getString("add4")));
        deviceRequest.setAdd5(DeviceInfoHelper.nullToEmpty(gotBundle.getString("add5")));
        deviceRequest.setAdd6(DeviceInfoHelper.nullToEmpty(gotBundle.getString("add6")));
        deviceRequest.setAdd7(DeviceInfoHelper.nullToEmpty(gotBundle.getString("add7")));
        deviceRequest.setAdd8(DeviceInfoHelper.nullToEmpty(gotBundle.getString("add8")));
        // add9 and add10 use nullToNa, so their missing-value default differs from the nullToEmpty
        // default used for add1 to add8.
        deviceRequest.setAdd9(DeviceInfoHelper.nullToNa(gotBundle.getString("add9")));
        deviceRequest.setAdd10(DeviceInfoHelper.nullToNa(gotBundle.getString("add10")));


        // When offline, no task is started and showAlertAndClose shows the network-issue string.
        if(DeviceInfoHelper.isNetworkConnected(this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            new BankListTask().execute(deviceRequest);
        }
        else {
            showAlertAndClose(getString(R.string.yes_sdk_networkIssue));
        }


    }

    public class BankListTask extends AsyncTask<DeviceRequest,Void,String>{

        @Override
        protected String doInBackground(DeviceRequest... deviceRequests) {
            return sendRequest(deviceRequests);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        protected String sendRequest(DeviceRequest... deviceRequests) {
            // A new BankApiRequests is created for each call and is given this activity along with
            // the single request passed to execute.
            return  new BankApiRequests().sendBankListRequest(deviceRequests[0],BankList.this);
        }

        protected void handleResponse(String response) {
            super.onPostExecute(response);
            // For "MC12", sendSslPinningError handles the outcome and this method returns without
            // setting a result.
            if (response!=null && response.equalsIgnoreCase("MC12")) {
            	sendSslPinningError();
                hideProgressDialog();
                return;
            } else {
                // In every other case the dialog is hidden before parsing, so it is also gone when
                // the fallback runs.
                hideProgressDialog();
            try {
                // The limit -1 keeps trailing empty fields, which the fixed indices need: a reply
                // must have 15 fields (indices 0 to 14) in the order given below. A shorter reply
                // throws ArrayIndexOutOfBoundsException, and a null one throws
                // NullPointerException; both end in the MC05 catch.
                String[] splitRes = response.split("\\|", -1);

                //yBLRefNo|merchantTxnId|bankDetails|status|statusDesc|add1|add2|add3|add4|add5|add6|add7|add8|add9|add10
                Intent i = new Intent();
                Bundle bb = new Bundle();


                bb.putString("yblRefNo", splitRes[0]);
                bb.putString("merchantTxnId", splitRes[1]);
                bb.putString("bankDetails", splitRes[2]);
                bb.putString("status", splitRes[3]);
                bb.putString("statusDesc", splitRes[4]);
                bb.putString("add1", splitRes[5]);
                bb.putString("add2", splitRes[6]);
                bb.putString("add3", splitRes[7]);
                bb.putString("add4", splitRes[8]);
                bb.putString("add5", splitRes[9]);
                bb.putString("add6", splitRes[10]);
                bb.putString("add7", splitRes[11]);
                bb.putString("add8", splitRes[12]);
                bb.putString("add9", splitRes[13]);
                bb.putString("add10", splitRes[14]);
                i.putExtras(bb);

                setResult(RESULT_OK,i);
                BankList.this.finish();

            } catch (Exception e) {
                Intent i = new Intent();
                Bundle bb = new Bundle();

                bb.putString("yblRefNo", "");
                bb.putString("merchantTxnId", "");
                bb.putString("status", "MC05");
                bb.putString("statusDesc", "Technical Error");
                // In this fallback bankDetails is "NA" while the other text fields are empty.
                bb.putString("bankDetails", "NA");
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

                setResult(RESULT_OK,i);
                BankList.this.finish();
            }
        }
        }
    }



    /**
     * Back press reports MC07 "Cancelled by user". The result is set before super.onBackPressed,
     * whose default handling finishes the activity, so the caller receives this intent.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent();
        Bundle bb = new Bundle();

        bb.putString("yblRefNo", "");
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
        super.onBackPressed();
        BankList.this.finish();
    }
}
