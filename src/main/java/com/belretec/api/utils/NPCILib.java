/*
 * Drives a UPI credential-capture flow through the CL security service and hands the captured,
 * encrypted credentials to a bank API call for one of five actions. The constructor normalises
 * PIN/OTP display formats and calls initTransaction, which either binds the service (registering
 * once it connects) or registers at once. Registration reuses a hex token stored in the "Token"
 * preferences, or fetches a new one with GetTokenTask from a challenge; either path then calls
 * startTransaction. startTransaction asks CL for credentials, and handleResponse sorts the
 * returned blocks into fields and starts the AsyncTask for the current action. Each task parses a
 * pipe-separated reply into a result Intent and finishes the host activity. State shared between
 * steps lives in instance fields, the static CLServicesHolder.clServices and the static
 * AppConstants.XML_LIST_KEY.
 */
package com.belretec.api.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Base64;
import android.widget.Toast;

import com.belretec.api.BalanceEnquiry;
import com.belretec.api.ChangeMpin;
import com.belretec.api.CollectApprove;
import com.belretec.api.PayActivity;
import com.belretec.api.SetMpin;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;
import org.npci.upi.security.services.CLServices;
import org.npci.upi.security.services.ServiceConnectionStatusNotifier;

/**
 * Although it extends BaseActivity, the instance works through the Context it is given. That
 * context is cast to Activity and BaseActivity throughout, so callers must pass a running
 * BaseActivity whose intent carries a "mobileNo" extra.
 */
public class NPCILib extends BaseActivity {

    /**
     * Passed as the first argument of every getCredential call.
     */
    public final String npciId = "NPCI";
    /**
     * Host activity. It supplies preferences, the package name, toasts and dialogs, and it
     * receives results through setResult/finish.
     */
    Context context;

    /**
     * Set by CLServices.registerApp. On the stored-token path it is set inside registerApp. On the
     * fetch path it is only set later, in GetTokenTask.onPostExecute, so checks made straight
     * after registerApp still see its earlier value.
     */
    boolean clRegistered = false;

    /**
     * Opened by registerApp. GetTokenTask writes through prefsEditor, so registerApp must run
     * first; it does, because registerApp is what starts the task.
     */
    SharedPreferences tokenPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Mirrors the "boolean" preference, which GetTokenTask sets to false once a token has been
     * stored.
     */
    boolean tokenFirstRun = true;
    /**
     * Hex text of the token; CryptoHelper.hexToBytes turns it into the AES key used for the
     * checksum and the app token.
     */
    String tokenApi;
    String packageName;
    String deviceId;
    String mobileNumber;

    /**
     * Used only by GetTokenTask.doInBackground while it reads the token reply.
     */
    InputStream responseStream = null;
    String responseBody = "";

    /**
     * Scratch values for the credential block being parsed in handleResponse; each iteration
     * overwrites them before copying into the per-subtype fields below.
     */
    String credAllowed, action, mode, encryptedValue, ki, code, credType, credSubType;
    /**
     * Per-subtype copies of captured blocks. A null *Type means that block was not returned, and
     * the action branches in handleResponse test exactly these nulls.
     */
    String mpinType, mpinSubType, mpinData, mpinCode, mpinKi;
    String otpType, otpSubType, otpData, otpCode, otpKi;
    String nmpinType, nmpinSubType, nmpinData, nmpinCode, nmpinKi;

    /**
     * The caller's request. Its mobile number is replaced in the constructor, and its fields feed
     * the checksum, the CL parameters and every outgoing DeviceRequest.
     */
    DeviceRequest txnData;
    /**
     * Display formats sent to CL in buildCredAllowed. The atm* and dataFormat values stay null if
     * the request could not supply them.
     */
    String pinDataType, pinDataLength, atmDataType, atmDataLength, dataFormat,
            atmType, atmSubType, atmData, atmCode, atmKi, otpDataLength,
            otpDataType;

    /**
     * Construction starts the whole flow: after the fields are filled, initTransaction is called,
     * so the service is bound or registration begins before the constructor returns.
     */
    public NPCILib(Context context, String mode, String action, DeviceRequest deviceRequest) {

        this.packageName = context.getPackageName();
        this.deviceId = DeviceInfoHelper.getDeviceId(context);
        this.context = context;
        this.mode = mode;
        this.action = action;

        this.txnData = deviceRequest;
        // The host activity's "mobileNo" extra overrides any mobile number already set on the
        // request.
        this.mobileNumber = ((Activity) context).getIntent().getStringExtra("mobileNo");
        deviceRequest.setMobileNumber(this.mobileNumber);

        try {

            // Only the literal text "null" or "NA" maps to NUM. A real null from the getter throws
            // here, and the outer catch sets NUM and 6. It also skips reading dataFormat and the
            // ATM fields, which then stay null.
            if(deviceRequest.getPinDataType().equalsIgnoreCase("null") ||
                    deviceRequest.getPinDataType().equalsIgnoreCase("NA")) {
                this.pinDataType = "NUM";
            }else{
                this.pinDataType = deviceRequest.getPinDataType();
            }

            // Example: "4" is kept, while "0" or "NA" becomes "6". The value is later inserted
            // unquoted as dLength, so it must be numeric text.
            if(deviceRequest.getPinDataLength().equals("0") ||
                    deviceRequest.getPinDataLength().equalsIgnoreCase("NA")) {
                this.pinDataLength = "6";
            }else{
                this.pinDataLength = deviceRequest.getPinDataLength();
            }

            // Failures here only leave the ATM fields and dataFormat null. buildCredAllowed and
            // the setmpin branch catch the resulting exception and fall back to the non-ATM
            // layout.
            try {
                this.dataFormat = deviceRequest.getDataFormat();
                this.atmDataType = deviceRequest.getAtmDataType();
                this.atmDataLength = deviceRequest.getAtmDataLength();

            }catch(Exception e) {}

        } catch (Exception pinEx) {
            // Reached when the PIN type or length getter returns null or throws; both PIN fields
            // get the defaults together.
            this.pinDataType = "NUM";
            this.pinDataLength = "6";
        }

        // OTP formats follow the same rules as the PIN formats, independently: "null"/"NA" type
        // gives NUM, "0"/"NA" length gives 6, and any exception gives both defaults.
        try {

            if(deviceRequest.getOtpDataType().equalsIgnoreCase("null") ||
                    deviceRequest.getOtpDataType().equalsIgnoreCase("NA")) {
                this.otpDataType = "NUM";
            }else{
                this.otpDataType = deviceRequest.getOtpDataType();
            }

            if(deviceRequest.getOtpDataLength().equals("0") ||
                    deviceRequest.getOtpDataLength().equalsIgnoreCase("NA")) {
                this.otpDataLength = "6";
            }else{
                this.otpDataLength = deviceRequest.getOtpDataLength();
            }

        } catch (Exception otpEx) {
            this.otpDataType = "NUM";
            this.otpDataLength = "6";
        }

        // Uses the values just stored, so the mode and action fields are already set when
        // registerApp later reads them.
        initTransaction(mode, action);
    }

    /**
     * Leaves context and txnData unset; the flow methods dereference both, so this instance can't
     * run a transaction.
     */
    public NPCILib() {

    }

    /**
     * Binds the CL service and registers the app once it is connected.
     */
    public boolean initClService() {

        // Binding is asynchronous: the method returns at once, and registration happens only when
        // serviceConnected fires. The application context is used for the binding.
        CLServices.initService(context.getApplicationContext(), new ServiceConnectionStatusNotifier() {

            @Override

            public void serviceConnected(CLServices clServices) {

                // Stored statically so later instances find the connection in initTransaction and
                // register without binding again.
                CLServicesHolder.clServices = clServices;

                // The credential subtype for the token request comes from the "type" preference,
                // falling back to AppConstants.DEFAULT_TYPE.
                SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
                String type = prefs.getString("type", AppConstants.DEFAULT_TYPE);

                try {

                    // Same registration step that initTransaction runs when the service is already
                    // connected.
                    registerApp(type);

                    // This check reflects registration only on the stored-token path; on the fetch
                    // path registration has not happened yet.
                    if (clRegistered == false) {
                        Toast.makeText(context, "App not registered with CL", Toast.LENGTH_LONG);
                    }

                } catch (Exception cls) {
                    ((BaseActivity) context).sendTechnicalError();
                }

            }

            @Override

            public void serviceDisconnected() {

                // Clearing the holder makes the next initTransaction bind the service again
                // instead of calling into a dead connection.
                Logger.logDebug("CL Service", "Service disconnected");
                CLServicesHolder.clServices = null;
            }

        });

        // The return value is always true; it says nothing about whether the binding succeeds.
        return true;
    }


    /**
     * Chooses between fetching a fresh token and reusing the stored one; both paths end in
     * startTransaction.
     */
    private void registerApp(String type) {

        // Keeps the editor in a field so GetTokenTask can save the token it receives.
        tokenPrefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        prefsEditor = tokenPrefs.edit();
        tokenFirstRun = tokenPrefs.getBoolean("boolean", true);
        tokenApi = tokenPrefs.getString("tokenapi", "");

        // A token is fetched when none is stored, or when the static list key is still empty.
        // After a process restart XML_LIST_KEY is empty even if a token was saved, and only the
        // token reply fills it, so a new fetch is forced.
        if (tokenApi.isEmpty() || tokenApi.equals("") || AppConstants.XML_LIST_KEY.isEmpty()) {

            // The challenge binds the token request to this device; GetTokenTask sends it as the
            // last part of credDataValue.
            String challenge = fetchChallenge(deviceId, type);

            // A null challenge ends the flow here with only a debug log; the host activity gets no
            // result.
            if (challenge == null) {
                Logger.logDebug(this.getClass().getName(), "Error while getting challenge.");
                return;
            }
            // Registration and startTransaction continue in GetTokenTask.onPostExecute after the
            // network reply.
            new GetTokenTask().execute(challenge);

        } else {

            // Uses txnData's mobile number, which the constructor set to the same value as the
            // mobileNumber field passed to registerApp below.
            String tokenAppApi = buildAppToken(packageName,
                    txnData.getMobileNumber(), tokenApi, deviceId);

            clRegistered = CLServicesHolder.clServices.registerApp(packageName,
                    mobileNumber, deviceId, tokenAppApi);

            // Runs whatever clRegistered turned out to be.
            startTransaction(this.mode, this.action);
        }
    }

    /**
     * Requires CLServicesHolder.clServices to be non-null. The subtype comes from the "subtype"
     * preference, or AppConstants.DEFAULT_SUB_TYPE when it is not set.
     */
    public String fetchChallenge(String deviceId, String type) {

        SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        String subtype = prefs.getString("subtype", AppConstants.DEFAULT_SUB_TYPE);

        return CLServicesHolder.clServices.getChallenge(subtype, deviceId);
    }

    /**
     * Builds the four JSON payloads and the encrypted checksum that getCredential needs, then
     * hands control to CL. The reply arrives later in handleResponse.
     */
    public void startTransaction(String mode, String action) {

        this.credAllowed = buildCredAllowed(mode);

        // Without the list key CL can't be called, so the user is told and the flow stops; the
        // list key is filled only by GetTokenTask.
        if (AppConstants.XML_LIST_KEY.isEmpty()) {
            Toast.makeText(context, "XML List Key API is not loaded.", Toast.LENGTH_LONG).show();
            return;
        }

        if (this.credAllowed.isEmpty()) {
            Toast.makeText(context, "Required Credentials could not be loaded.", Toast.LENGTH_LONG).show();
            return;
        }

        JSONObject jsonInfoObj = null;

        // Configuration shown by CL: the payer bank name and a fixed white background colour.
        try {
            jsonInfoObj = new JSONObject();
            jsonInfoObj.put("payerBankName", txnData.getPayerBankName());
            jsonInfoObj.put("backgroundColor", "#FFFFFF");

        } catch (JSONException exception) {
            Logger.logException(exception);
        }

        JSONObject jsonObject = null;

        // Transaction context. txnAmount is added only when non-null, so PIN-management actions
        // can omit it.
        try {

            jsonObject = new JSONObject();
            jsonObject.put("txnId", txnData.getTxnRef());

            if(txnData.getTxnAmount() != null) {
                jsonObject.put("txnAmount", txnData.getTxnAmount());
            }

            jsonObject.put("deviceId", deviceId);
            jsonObject.put("appId", packageName);
            jsonObject.put("mobileNumber", txnData.getMobileNumber());
            jsonObject.put("payerAddr", txnData.getPayerAddr());
            jsonObject.put("payeeAddr", txnData.getPayeeAddr());

        } catch (JSONException exception) {
            Logger.logException(exception);
        }

        String checkSum = null;

        try {

            // The long form needs a non-empty amount and both addresses. Example: amount 10.00,
            // ref R1, payer a@x, payee b@y, package com.app, mobile M and device D give
            // "10.00|R1|a@x|b@y|com.app|M|D". With an empty amount the short form "R1|com.app|M|D"
            // is used.
            if (txnData.getTxnAmount() != null && !txnData.getTxnAmount().equalsIgnoreCase("") &&
                    txnData.getPayeeAddr() != null && txnData.getPayerAddr() != null) {

                StringBuilder buildChecksum = new StringBuilder(100);

                buildChecksum.append(txnData.getTxnAmount())
                        .append("|")
                        .append(txnData.getTxnRef())
                        .append("|")
                        .append(txnData.getPayerAddr())
                        .append("|")
                        .append(txnData.getPayeeAddr())
                        .append("|")
                        .append(packageName)
                        .append("|")
                        .append(txnData.getMobileNumber())
                        .append("|")
                        .append(deviceId);

                checkSum = buildChecksum.toString();

            } else {

                StringBuilder buildChecksum = new StringBuilder(100);

                buildChecksum.append(txnData.getTxnRef())
                        .append("|")
                        .append(packageName)
                        .append("|")
                        .append(txnData.getMobileNumber())
                        .append("|")
                        .append(deviceId);

                checkSum = buildChecksum.toString();
            }

            // The checksum is SHA-256 hashed, AES-encrypted with the token bytes and
            // Base64-encoded without line breaks. The token is reread from preferences so it is
            // the one that registration saved.
            CryptoHelper cryptoHelper = new CryptoHelper();
            SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
            this.tokenApi = prefs.getString("tokenapi", "");
            byte[] tokenBytes = cryptoHelper.hexToBytes(this.tokenApi);
            byte[] sha256Hash = cryptoHelper.sha256(checkSum);
            byte[] encryptedChecksum = cryptoHelper.encryptAes(sha256Hash, tokenBytes);
            checkSum = Base64.encodeToString(encryptedChecksum, Base64.NO_WRAP);

        } catch (Exception ex) {
            Logger.logException(ex);
        }

        // CL display parameters: payeeName (except for setmpin), txnAmount for pay and collect,
        // note always, and refId, refUrl and account when present.
        JSONArray jsonArray = new JSONArray();
        try {
            if (txnData.getPayeeName() != null && !action.equalsIgnoreCase("setmpin")) {

                JSONObject credParam = new JSONObject();
                credParam.put("name", "payeeName");
                credParam.put("value", txnData.getPayeeName());//Payee Name
                jsonArray.put(credParam);
            }

            if (action != null && action.equalsIgnoreCase("pay")) {

                JSONObject credParam = new JSONObject();
                credParam.put("name", "txnAmount");
                credParam.put("value", txnData.getTxnAmount());
                jsonArray.put(credParam);

            } else if (action != null && action.equalsIgnoreCase("collect")) {

                JSONObject credParam = new JSONObject();
                credParam.put("name", "txnAmount");
                credParam.put("value", txnData.getTxnAmount());
                jsonArray.put(credParam);
            }

            // With org.json, putting a null value removes the key, so a null note gives an entry
            // that has a name but no value.
            JSONObject credParam = new JSONObject();
            credParam.put("name", "note");
            credParam.put("value", txnData.getNote());
            jsonArray.put(credParam);

            if (txnData.getRefId() != null) {

                credParam = new JSONObject();
                credParam.put("name", "refId");
                credParam.put("value", txnData.getRefId());
                jsonArray.put(credParam);
            }

            if (txnData.getRefUrl() != null) {

                credParam = new JSONObject();
                credParam.put("name", "refUrl");
                credParam.put("value", txnData.getRefUrl());
                jsonArray.put(credParam);
            }

            if (txnData.getAccount() != null) {

                credParam = new JSONObject();
                credParam.put("name", "account");
                credParam.put("value", txnData.getAccount());
                jsonArray.put(credParam);
            }

        } catch (Exception jsonException) {
            jsonException.printStackTrace();
        }

        // new Handler() binds to the looper of the thread calling startTransaction. Both callers
        // run on the main thread, so handleResponse runs there and may touch the UI.
        CLRemoteResultReceiver clRec = new CLRemoteResultReceiver(new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                handleResponse(resultData);
            }
        });

        // Arguments in order: id, list key, allowed credentials, configuration, context,
        // parameters, encrypted checksum, locale and result receiver.
        CLServicesHolder.clServices.getCredential(npciId,
                AppConstants.XML_LIST_KEY, credAllowed, jsonInfoObj.toString(), jsonObject.toString(),
                jsonArray.toString(), checkSum, "en_US", clRec);

    }

    /**
     * Reads the credential blocks returned by CL and sends the request for the current action.
     *
     * @param resultData
     */

    private void handleResponse(Bundle resultData) {

        // A null bundle is treated as a cancelled capture and reported through the host's
        // cancelTransactionWithAmount.
        if (resultData == null) {

            ((BaseActivity) context).cancelTransactionWithAmount(txnData.getRefId(), txnData.getTxnAmount());

        } else {

            // Any non-empty error cancels the transaction. The two getString calls only check that
            // errorCode and errorText exist, and a failed parse cancels the same way.
            String error = resultData.getString("error");

            if (error != null && !error.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(error);
                    json.getString("errorCode");
                    json.getString("errorText");
                    ((BaseActivity) context).cancelTransactionWithAmount(txnData.getRefId(), txnData.getTxnAmount());
                } catch (JSONException jsonex) {
                    ((BaseActivity) context).cancelTransactionWithAmount(txnData.getRefId(), txnData.getTxnAmount());
                }
                return;
            }

            // Each map value is a JSON block holding type, subType and a data object with
            // encryptedBase64String, code and ki.
            HashMap<String, String> hashMap = (HashMap<String, String>)
                    resultData.getSerializable("credBlocks");

            Set<String> set = hashMap.keySet();
            Iterator<String> itr = set.iterator();

            while (itr.hasNext()) {
                String key = itr.next();

                try {
                    JSONObject json = new JSONObject(hashMap.get(key));
                    encryptedValue = json.getJSONObject("data").getString("encryptedBase64String");
                    // Newlines are stripped and the text is Base64-encoded again with
                    // Base64.DEFAULT, which appends a newline. Example: "QUJD\n" becomes "QUJD",
                    // then "UVVKRA==\n".
                    encryptedValue = encryptedValue.replace("\n", "");
                    code = json.getJSONObject("data").getString("code");
                    ki = json.getJSONObject("data").getString("ki");
                    credType = json.getString("type");
                    credSubType = json.getString("subType");

                    encryptedValue = new String(android.util.Base64.encode(encryptedValue.getBytes(), Base64.DEFAULT));

                    // MPIN is matched ignoring case, while OTP and NMPIN are matched exactly. ATM
                    // PIN is recognised by the map key rather than the subtype. A later block with
                    // the same subtype overwrites an earlier one.
                    if (credSubType.equalsIgnoreCase("MPIN")) {
                        mpinType = credType;
                        mpinSubType = credSubType;
                        mpinData = encryptedValue;
                        mpinCode = code;
                        mpinKi = ki;
                    } else if (credSubType.equals("OTP")) {
                        otpType = credType;
                        // The OTP block is stored with subtype "SMS" in place of the subtype CL
                        // returned.
                        otpSubType = "SMS";
                        otpData = encryptedValue;
                        otpCode = code;
                        otpKi = ki;
                    } else if (credSubType.equals("NMPIN")) {
                        nmpinType = credType;
                        nmpinSubType = credSubType;
                        nmpinData = encryptedValue;
                        nmpinCode = code;
                        nmpinKi = ki;
                    } else if (key.equals("ATMPIN")) {
                        atmData = encryptedValue;
                        atmCode = code;
                        atmKi = ki;
                        atmType = credType;
                        atmSubType = credSubType;
                    }


                } catch (JSONException e) {
                    Logger.logException(e);
                }
            }

            // The branch is picked by action plus which blocks were captured. If no branch
            // matches, no request is sent and the host gets no result from this method.
            try {
                // Changing the PIN needs both the current (MPIN) and new (NMPIN) blocks.
                if (mpinType != null && nmpinType != null && action.equalsIgnoreCase("changempin")) {

                    DeviceRequest changeMpinRequest = new DeviceRequest();
                    changeMpinRequest.setMerchantTxnId(this.txnData.getMerchantTxnId());
                    changeMpinRequest.setMerchantId(this.txnData.getMerchantId());
                    changeMpinRequest.setEncKey(this.txnData.getEncKey());
                    changeMpinRequest.setTxnRef(this.txnData.getTxnRef());

                    changeMpinRequest.setDeviceId(this.deviceId);
                    changeMpinRequest.setAppPlatform(AppConstants.APP_PLATFORM);
                    changeMpinRequest.setOsVersion(AppConstants.OS_VERSION);
                    changeMpinRequest.setPlatform(AppConstants.PLATFORM_NAME);
                    changeMpinRequest.setModel(AppConstants.MODEL_NAME);
                    changeMpinRequest.setSerial(AppConstants.SERIAL_NO);
                    changeMpinRequest.setPackageName(context.getPackageName());
                    changeMpinRequest.setAppVersion(AppConstants.APP_VERSION);

                    changeMpinRequest.setCredType(mpinType);
                    changeMpinRequest.setCredSubType(mpinSubType);
                    changeMpinRequest.setCredData(mpinData);
                    changeMpinRequest.setCredCode(mpinCode);
                    changeMpinRequest.setCredKi(mpinKi);

                    changeMpinRequest.setNmpinType(nmpinType);
                    changeMpinRequest.setNmpinSubType(nmpinSubType);
                    changeMpinRequest.setNmpinData(nmpinData);
                    changeMpinRequest.setNmpinCode(nmpinCode);
                    changeMpinRequest.setNmpinKi(nmpinKi);

                    // The request note carries the meta value from the original request.
                    changeMpinRequest.setNote(this.txnData.getMeta());
                    changeMpinRequest.setRegId(this.txnData.getRegId());

                    // ATM fields are blanked, and fillers 3 and 4 are set to "NA", matching the
                    // setmpin request layout.
                    changeMpinRequest.setDataFormat("");
                    changeMpinRequest.setAtmType("");
                    changeMpinRequest.setAtmSubType("");
                    changeMpinRequest.setAtmData("");
                    changeMpinRequest.setAtmCode("");
                    changeMpinRequest.setAtmKi("");

                    changeMpinRequest.setFiller1("");
                    changeMpinRequest.setFiller2("");
                    changeMpinRequest.setFiller3("NA");
                    changeMpinRequest.setFiller4("NA");

                    // Sets the static ChangeMpin.resumeState to "2" before the request goes out.
                    ChangeMpin.resumeState = "2";

                    // Without a network a dialog is shown and no task starts, so the activity
                    // stays open.
                    if (DeviceInfoHelper.isNetworkConnected(context)) {
                        new ChangeMpinTask().execute(changeMpinRequest);
                    } else {
                        DeviceInfoHelper.showNoNetworkDialog(context, "Network is not connected. Please try again", "Error");
                    }

                } else if (mpinType != null && otpType != null && action.equalsIgnoreCase("setmpin")) {

                    DeviceRequest setMpinRequest = new DeviceRequest();
                    setMpinRequest.setMerchantId(this.txnData.getMerchantId());
                    setMpinRequest.setEncKey(this.txnData.getEncKey());
                    setMpinRequest.setMerchantTxnId(this.txnData.getMerchantTxnId());
                    setMpinRequest.setOtpValue(this.txnData.getOtpValue());
                    setMpinRequest.setTxnRef(this.txnData.getTxnRef());

                    // Credential Block
                    setMpinRequest.setCredType(mpinType);
                    setMpinRequest.setCredSubType(mpinSubType);
                    setMpinRequest.setCredCode(mpinCode);
                    setMpinRequest.setCredKi(mpinKi);
                    setMpinRequest.setCredData(mpinData);

                    setMpinRequest.setOtpType(otpType);
                    setMpinRequest.setOtpSubType(otpSubType);
                    setMpinRequest.setOtpCode(otpCode);
                    setMpinRequest.setOtpKi(otpKi);
                    setMpinRequest.setOtpData(otpData);

                    setMpinRequest.setPayerAccount(this.txnData.getPayerAccount());

                    // Device Meta Data
                    setMpinRequest.setDeviceId(deviceId);
                    setMpinRequest.setSerial(AppConstants.SERIAL_NO);
                    setMpinRequest.setOsVersion(AppConstants.OS_VERSION);
                    setMpinRequest.setAppPlatform(AppConstants.APP_PLATFORM);
                    // In this branch the platform field carries DeviceInfoHelper.getIpAddress,
                    // where the other branches use AppConstants.PLATFORM_NAME.
                    setMpinRequest.setPlatform(DeviceInfoHelper.getIpAddress(context));
                    setMpinRequest.setModel(AppConstants.MODEL_NAME);
                    setMpinRequest.setPackageName(context.getPackageName());
                    setMpinRequest.setAppVersion(AppConstants.APP_VERSION);
                    setMpinRequest.setRegId(this.txnData.getRegId());

                    // The ATM block is sent only for FORMAT2. A null dataFormat throws here and
                    // takes the catch path, which blanks the ATM fields like the non-FORMAT2 case.
                    try {
                        if (dataFormat.equalsIgnoreCase("FORMAT2")) {

                            setMpinRequest.setDataFormat(dataFormat);
                            setMpinRequest.setAtmType(atmType);
                            setMpinRequest.setAtmSubType(atmSubType);
                            setMpinRequest.setAtmData(atmData);
                            setMpinRequest.setAtmCode(atmCode);
                            setMpinRequest.setAtmKi(atmKi);

                        } else {

                            setMpinRequest.setDataFormat("");
                            setMpinRequest.setAtmType("");
                            setMpinRequest.setAtmSubType("");
                            setMpinRequest.setAtmData("");
                            setMpinRequest.setAtmCode("");
                            setMpinRequest.setAtmKi("");
                        }

                    } catch (Exception exx) {

                        setMpinRequest.setDataFormat("");
                        setMpinRequest.setAtmType("");
                        setMpinRequest.setAtmSubType("");
                        setMpinRequest.setAtmData("");
                        setMpinRequest.setAtmCode("");
                        setMpinRequest.setAtmKi("");
                    }

                    setMpinRequest.setFiller1("");
                    setMpinRequest.setFiller2("");
                    setMpinRequest.setFiller3("NA");
                    setMpinRequest.setFiller4("NA");

                    // Sets the static SetMpin.flowState to "2" before the request goes out.
                    SetMpin.flowState = "2";

                    if (DeviceInfoHelper.isNetworkConnected(context)) {
                        new SetMpinTask().execute(setMpinRequest);
                    } else {
                        DeviceInfoHelper.showNoNetworkDialog(context, "Network is not connected. Please try again", "Error");
                    }

                } else if (mpinType != null && action.equalsIgnoreCase("pay")) {

                    DeviceRequest payRequest = new DeviceRequest();
                    payRequest.setMerchantId(this.txnData.getMerchantId());
                    payRequest.setEncKey(this.txnData.getEncKey());
                    payRequest.setOrderNo(this.txnData.getOrderNo());
                    payRequest.setTxnRef(this.txnData.getTxnRef());
                    payRequest.setMobileNumber(this.txnData.getMobileNumber());
                    payRequest.setDeviceId(this.deviceId);

                    // Credential Block
                    payRequest.setMpinType(mpinType);
                    payRequest.setMpinSubType(mpinSubType);

                    // mpinData is Base64-encoded once more here, on top of the encoding applied in
                    // the parsing loop; the other branches send mpinData as stored.
                    payRequest.setMpinData(new String(android.util.Base64
                            .encode(mpinData.getBytes(), Base64.DEFAULT)));

                    payRequest.setMpinCode(mpinCode);
                    payRequest.setMpinKi(mpinKi);

                    payRequest.setAppPlatform(AppConstants.APP_PLATFORM);
                    payRequest.setOsVersion(AppConstants.OS_VERSION);
                    payRequest.setPlatform(AppConstants.PLATFORM_NAME);
                    payRequest.setModel(AppConstants.MODEL_NAME);
                    payRequest.setSerial(AppConstants.SERIAL_NO);
                    // Pay sends the package name as appId, where the other branches use
                    // packageName.
                    payRequest.setAppId(context.getPackageName());
                    payRequest.setAppVersion(AppConstants.APP_VERSION);
                    // The request's refId becomes the payer reference id.
                    payRequest.setPayerRefId(this.txnData.getRefId());
                    payRequest.setRegId(this.txnData.getRegId());

                    payRequest.setDataFormat("");
                    payRequest.setAtmType("");
                    payRequest.setAtmSubType("");
                    payRequest.setAtmData("");
                    payRequest.setAtmCode("");
                    payRequest.setAtmKi("");

                    // Sets the static PayActivity.resumeState to "2" before the request goes out.
                    PayActivity.resumeState = "2";

                    if (DeviceInfoHelper.isNetworkConnected(context)) {
                        new PayTask().execute(payRequest);
                    } else {
                        DeviceInfoHelper.showNoNetworkDialog(context, "Network is not connected. Please try again", "Error");
                    }

                } else if (mpinType != null && action.equalsIgnoreCase("collect")) {

                    DeviceRequest collectRequest = new DeviceRequest();
                    collectRequest.setMerchantId(this.txnData.getMerchantId());
                    collectRequest.setEncKey(this.txnData.getEncKey());
                    collectRequest.setOrderNo(this.txnData.getOrderNo());
                    collectRequest.setTxnRef(this.txnData.getTxnRef());
                    collectRequest.setDeviceId(this.deviceId);

                    // Credential Block
                    collectRequest.setCredType(mpinType);
                    collectRequest.setCredSubType(mpinSubType);
                    collectRequest.setCredData(mpinData);
                    collectRequest.setCredCode(mpinCode);
                    collectRequest.setCredKi(mpinKi);

                    collectRequest.setOsVersion(AppConstants.OS_VERSION);
                    collectRequest.setAppPlatform(AppConstants.APP_PLATFORM);
                    collectRequest.setPlatform(AppConstants.PLATFORM_NAME);
                    collectRequest.setSerial(AppConstants.SERIAL_NO);
                    collectRequest.setModel(AppConstants.MODEL_NAME);
                    collectRequest.setPackageName(context.getPackageName());
                    collectRequest.setAppVersion(AppConstants.APP_VERSION);

                    collectRequest.setPayeeVa(this.txnData.getPayeeVa());
                    collectRequest.setCustRefId(this.txnData.getCustRefId());
                    collectRequest.setPayerVa(this.txnData.getPayerVa());
                    collectRequest.setRegId(this.txnData.getRegId());

                    collectRequest.setDataFormat("");
                    collectRequest.setAtmType("");
                    collectRequest.setAtmSubType("");
                    collectRequest.setAtmData("");
                    collectRequest.setAtmCode("");
                    collectRequest.setAtmKi("");

                    // Sets the static CollectApprove.returnFlag to "2" before the request goes
                    // out.
                    CollectApprove.returnFlag = "2";

                    if (DeviceInfoHelper.isNetworkConnected(context)) {
                        new CollectApproveTask().execute(collectRequest);
                    } else {
                        DeviceInfoHelper.showNoNetworkDialog(context, "Network is not connected. Please try again", "Error");
                    }

                } else if (mpinType != null && action.equalsIgnoreCase("balenq")) {

                    DeviceRequest balEnquiryRequest = new DeviceRequest();
                    balEnquiryRequest.setMerchantId(this.txnData.getMerchantId());
                    balEnquiryRequest.setEncKey(this.txnData.getEncKey());
                    balEnquiryRequest.setMerchantTxnId(this.txnData.getMerchantTxnId());
                    balEnquiryRequest.setRequestRef(this.txnData.getTxnRef());
                    balEnquiryRequest.setDeviceId(this.deviceId);

                    balEnquiryRequest.setAppPlatform(AppConstants.APP_PLATFORM);
                    balEnquiryRequest.setOsVersion(AppConstants.OS_VERSION);
                    balEnquiryRequest.setPlatform(AppConstants.PLATFORM_NAME);
                    balEnquiryRequest.setModel(AppConstants.MODEL_NAME);
                    balEnquiryRequest.setSerial(AppConstants.SERIAL_NO);
                    balEnquiryRequest.setPackageName(context.getPackageName());
                    balEnquiryRequest.setAppVersion(AppConstants.APP_VERSION);

                    balEnquiryRequest.setCredType(mpinType);
                    balEnquiryRequest.setCredSubType(mpinSubType);
                    balEnquiryRequest.setCredData(mpinData);
                    balEnquiryRequest.setCredCode(mpinCode);
                    balEnquiryRequest.setCredKi(mpinKi);

                    balEnquiryRequest.setDataFormat("");
                    balEnquiryRequest.setAtmType("");
                    balEnquiryRequest.setAtmSubType("");
                    balEnquiryRequest.setAtmData("");
                    balEnquiryRequest.setAtmCode("");
                    balEnquiryRequest.setAtmKi("");

                    balEnquiryRequest.setRegId(this.txnData.getRegId());

                    // Sets the static BalanceEnquiry.resumeState to "2" before the request goes
                    // out.
                    BalanceEnquiry.resumeState = "2";

                    if (DeviceInfoHelper.isNetworkConnected(context)) {
                        new BalanceEnquiryTask().execute(balEnquiryRequest);
                    } else {
                        DeviceInfoHelper.showNoNetworkDialog(context, "Network is not connected. Please try again", "Error");
                    }
                }

            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }

    /**
     * Registers with CL, binding the CL service first if it is not connected yet.
     *
     * @param mode
     * @param action
     */

    public void initTransaction(String mode, String action) {

        // The credential subtype used by registration comes from the "type" preference, or
        // AppConstants.DEFAULT_TYPE.
        SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        String type = prefs.getString("type", AppConstants.DEFAULT_TYPE);

        // Registration reads the mode and action fields, not these parameters.
        if (CLServicesHolder.clServices != null) {
            try {

                registerApp(type);

                if (clRegistered == false) {
                    Toast.makeText(context, "App not registered with CL", Toast.LENGTH_LONG);
                }

            } catch (Exception cls) {
                ((BaseActivity) context).sendTechnicalError();
            }
        } else {
            // Registration is deferred to the serviceConnected callback.
            initClService();
        }

    }

    /**
     * Builds the CredAllowed JSON by string concatenation and also stores it in the credAllowed
     * field. For mode mpin with NUM and 6 it yields
     * {"CredAllowed":[{"type":"PIN","subtype":"MPIN","dType":"NUM","dLength":6}]}, with tabs and
     * newlines in between.
     */
    public String buildCredAllowed(String mode) {

        credAllowed = "{\n" +
                "\t\"CredAllowed\": [{\n";

        // Each block text omits its opening brace, which comes from the header or from the ", {"
        // separator, and ends with the closing "}".
        String mpinFormat = "\t\t\"type\": \"PIN\",\n" +
                "\t\t\"subtype\": \"MPIN\",\n" +
                "\t\t\"dType\": \"" + pinDataType + "\",\n" +
                "\t\t\"dLength\": " + pinDataLength + "\n" +
                "\t}";

        String otpFormat = "\t\t\"type\": \"OTP\",\n" +
                "\t\t\"subtype\": \"OTP\",\n" +
                "\t\t\"dType\": \"" + otpDataType + "\",\n" +
                "\t\t\"dLength\": " + otpDataLength + "\n" +
                "\t}";

        String nmpinFormat = "\t\t\"type\": \"PIN\",\n" +
                "\t\t\"subtype\": \"NMPIN\",\n" +
                "\t\t\"dType\": \"" + pinDataType + "\",\n" +
                "\t\t\"dLength\": " + pinDataLength + "\n" +
                "\t}";

        String atmFormat = "\t\t\"type\": \"PIN\",\n" +
                "\t\t\"subtype\": \"ATMPIN\",\n" +
                "\t\t\"dType\": \"" + atmDataType + "\",\n" +
                "\t\t\"dLength\": " + atmDataLength + "\n" +
                "\t}";

        // Closes the CredAllowed array and the outer object; every matched mode appends it exactly
        // once.
        String end = "]\n" +
                "}";

        if (mode.equalsIgnoreCase("otp")) {
            credAllowed = credAllowed + otpFormat + end;

        } else if (mode.equalsIgnoreCase("mpin")) {
            credAllowed = credAllowed + mpinFormat + end;

        } else if (mode.equalsIgnoreCase("otpmpin")) {

            // A null dataFormat throws here and falls back to OTP plus MPIN. When dataFormat is
            // FORMAT2 the order is OTP, ATMPIN, then MPIN.
            try {
                if (!dataFormat.equalsIgnoreCase("null") && !dataFormat.equalsIgnoreCase("NA") &&
                        !dataFormat.equalsIgnoreCase("") && dataFormat.equalsIgnoreCase("FORMAT2")) {
                    credAllowed = credAllowed + otpFormat + ", {\n" + atmFormat + ", {\n" + mpinFormat + end;

                } else {
                    credAllowed = credAllowed + otpFormat + ", {\n" + mpinFormat + end;
                }
            } catch (Exception atmex) {
                credAllowed = credAllowed + otpFormat + ", {\n" + mpinFormat + end;
            }

        } else if (mode.equalsIgnoreCase("mpinnmpin")) {
            // PIN change asks for the current PIN first, then the new one, both with the same PIN
            // format.
            credAllowed = credAllowed + mpinFormat + ", {\n" + nmpinFormat + end;
        }

        return credAllowed;
    }

    /**
     * Two lowercase hex digits per byte. Formatter treats negative bytes as unsigned, so {0x0A,
     * (byte) 0xFF} gives "0aff".
     */
    public String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        Formatter formatter = new Formatter(sb);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return sb.toString();
    }

    /**
     * Encrypts the SHA-256 of "package|mobile|device" with the token and returns it Base64-encoded
     * without line breaks. On any failure it logs and returns an empty string.
     */
    private String buildAppToken(String packageName, String mobileNumber, String tokenApi,
                                 String deviceId) {

        String tokenApp = "";
        try {
            CryptoHelper cryptoHelper = new CryptoHelper();

            String checksum = packageName + "|" + mobileNumber + "|" + deviceId;

            byte[] tokenBytes = cryptoHelper.hexToBytes(tokenApi);

            byte[] sha256Hash = cryptoHelper.sha256(checksum);

            byte[] encryptedChecksum = cryptoHelper.encryptAes(sha256Hash, tokenBytes);

            tokenApp = Base64.encodeToString(encryptedChecksum, Base64.NO_WRAP);

        } catch (Exception e) {
            Logger.logException(e);
        }
        return tokenApp;
    }


    /**
     * The UUID is 36 characters with four dashes, so the id is the prefix followed by 32 uppercase
     * hex characters.
     */
    public String generateTxnId() {
        UUID uuid = UUID.randomUUID();
        return AppConstants.TXN_ID_PREFIX + uuid.toString().replace("-", "").toUpperCase();
    }

    /**
     * Back reports a cancellation through the host activity with the request's refId and amount.
     */
    @Override
    public void onBackPressed() {
        ((BaseActivity) context).cancelTransactionWithAmount(txnData.getRefId(), txnData.getTxnAmount());
    }

    /**
     * Exchanges the CL challenge for a token and the list key. On success it saves the token,
     * registers with CL and starts the transaction; on failure it reports an error to the host
     * activity.
     */
    private class GetTokenTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            // The dialog is built and hidden here; onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.hide();
        }

        @Override
        protected String doInBackground(String... challenges) {

            try {

                SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
                String type = prefs.getString("type", AppConstants.DEFAULT_TYPE);

                JSONObject tokenRequest = new JSONObject();
                // Each token request gets a fresh id from generateTxnId.
                tokenRequest.put("txnId", generateTxnId());
                tokenRequest.put("txnType", "GET_TOKEN");
                tokenRequest.put("credType", "CHALLENGE");
                tokenRequest.put("credSubType", type);
                tokenRequest.put("credDataCode", "NPCI");
                tokenRequest.put("credDataKi", "20150822");

                // Value layout: device|package|mobile|challenge, with the challenge taken from the
                // first execute argument.
                String credsDataValue = "" + deviceId + "|" + packageName + "|" + txnData.getMobileNumber() + "|" + challenges[0];
                tokenRequest.put("credDataValue", credsDataValue);

                HttpClient httpClient = new DefaultHttpClient();

                // The JSON request is POSTed as UTF-8 to DeviceInfoHelper.listKeysUrl.
                HttpPost httpPost = new HttpPost(DeviceInfoHelper.listKeysUrl);
                StringEntity se = new StringEntity(tokenRequest.toString(), "UTF-8");
                httpPost.setEntity(se);
                httpPost.setHeader("Content-type", "application/json");

                HttpEntity httpEntity = httpClient.execute(httpPost).getEntity();
                responseStream = httpEntity.getContent();

                BufferedReader reader = null;
                // The reply is read as ISO-8859-1, one line at a time, and each line gets a "\n"
                // appended, so the stored body ends with a newline.
                reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                responseStream.close();
                responseBody = sb.toString();
                return responseBody;

            } catch (Exception e) {
                // Any network or read failure returns an empty string, which onPostExecute reports
                // as status MC05.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // A result equal to MC12, ignoring case, goes to the host's sendSslPinningError, and
            // nothing else runs.
            if (result != null && result.equalsIgnoreCase("MC12")) {
                ((BaseActivity) context).sendSslPinningError();
                return;
            }

            progressDialog.dismiss();
            JSONObject respJSON = null;
            String keyValue = "", respCode = "";

            try {

                // Only the first listKeys entry is used: keyValue holds the token and keyXml the
                // list key.
                if (result != null && !result.isEmpty() && !result.equalsIgnoreCase("")) {

                    respJSON = new JSONObject(result);
                    JSONArray listKeys = respJSON.getJSONArray("listKeys");
                    JSONObject listKeysBlock = (JSONObject) listKeys.get(0);
                    keyValue = listKeysBlock.getString("keyValue");
                    // The static list key is set before result is checked, so it is updated even
                    // when the reply is not SUCCESS.
                    AppConstants.XML_LIST_KEY = listKeysBlock.getString("keyXml");
                    respCode = respJSON.getString("result");

                } else {

                    Intent newTxnResultIntent = new Intent();

                    Bundle resultBundle = new Bundle();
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

                    newTxnResultIntent.putExtras(resultBundle);

                    ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                    ((Activity) context).finish();
                    return;

                }

            } catch (JSONException jsonEx) {
                // After a parse failure respCode is still empty, so control falls through to
                // sendTechnicalError.
                Logger.logException(jsonEx);
            }

            if (respCode.equalsIgnoreCase("SUCCESS")) {

                // keyValue is Base64 and is stored as hex. Example: "AAE=" decodes to bytes 00 01
                // and is stored as "0001".
                tokenApi = toHex(android.util.Base64.decode(keyValue, Base64.NO_WRAP));

                if (!tokenApi.isEmpty()) {

                    // The saved token lets later runs take registerApp's stored-token path, as
                    // long as the list key is also loaded.
                    prefsEditor.putString("tokenapi", tokenApi);
                    prefsEditor.putBoolean("boolean", false);
                    prefsEditor.commit();

                    String tokenAppApi = buildAppToken(packageName, txnData.getMobileNumber(),
                            tokenApi, deviceId);

                    clRegistered = CLServicesHolder.clServices.registerApp(packageName, txnData.getMobileNumber(),
                            deviceId, tokenAppApi);

                    Logger.logDebug("clInitialized", "" + clRegistered);

                    // The transaction starts with the mode and action fields set at construction.
                    startTransaction(mode, action);

                    if (result == null) {
                        Logger.logDebug(this.getClass().getName(), "Error while registering app");
                    }
                }
            } else {
                ((BaseActivity) context).sendTechnicalError();
            }
        }
    }

    /**
     * Sends the balance request off the main thread and maps the 17-field pipe reply into the host
     * activity's result.
     */
    public class BalanceEnquiryTask extends AsyncTask<DeviceRequest, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built and hidden here, and is dismissed only if it is showing.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading..");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.hide();
        }

        @Override
        protected String doInBackground(DeviceRequest... args) {

            BankApiRequests bankApiRequests = new BankApiRequests();
            // The network call runs on the background thread and returns the raw pipe-separated
            // reply.
            String respParams = bankApiRequests.sendBalancePinRequest(args[0], context);
            return respParams;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (result != null && result.equalsIgnoreCase("MC12")) {
                ((BaseActivity) context).sendSslPinningError();
                return;
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                // String.split drops trailing empty fields. Example: "T1|00|OK|N|A|I|B" followed
                // by ten empty fields splits into 7 parts, so reading index 7 throws and the MC05
                // fallback is returned instead.
                String[] response = result.split("\\|");

                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();

                resultBundle.putString("merchantTxnId", response[0]);
                resultBundle.putString("status", response[1]);
                resultBundle.putString("statusDesc", response[2]);
                resultBundle.putString("accName", response[3]);
                resultBundle.putString("accNo", response[4]);
                resultBundle.putString("ifsc", response[5]);
                resultBundle.putString("accBalance", response[6]);
                resultBundle.putString("add1", response[7]);
                resultBundle.putString("add2", response[8]);
                resultBundle.putString("add3", response[9]);
                resultBundle.putString("add4", response[10]);
                resultBundle.putString("add5", response[11]);
                resultBundle.putString("add6", response[12]);
                resultBundle.putString("add7", response[13]);
                resultBundle.putString("add8", response[14]);
                resultBundle.putString("add9", response[15]);
                resultBundle.putString("add10", response[16]);

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();


            } catch (ArrayIndexOutOfBoundsException ex) {

                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();

                resultBundle.putString("merchantTxnId", "");
                resultBundle.putString("status", "MC05");
                resultBundle.putString("statusDesc", "Technical Error");
                resultBundle.putString("accName", "");
                resultBundle.putString("accNo", "");
                resultBundle.putString("ifsc", "");
                resultBundle.putString("accBalance", "");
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

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();

            } catch (Exception ex) {

                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();

                resultBundle.putString("merchantTxnId", "");
                resultBundle.putString("status", "MC05");
                resultBundle.putString("statusDesc", "Technical Error");
                resultBundle.putString("accName", "");
                resultBundle.putString("accNo", "");
                resultBundle.putString("ifsc", "");
                resultBundle.putString("accBalance", "");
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

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Sends the collect approval and maps a 25-field pipe reply. It also adds orderNo and
     * merchantTxnId, both taken from the request's merchantTxnId.
     */
    public class CollectApproveTask extends AsyncTask<DeviceRequest, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading..");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.hide();
        }

        @Override
        protected String doInBackground(DeviceRequest... args) {
            BankApiRequests bankApiRequests = new BankApiRequests();
            // The network call runs on the background thread and returns the raw pipe-separated
            // reply.
            String respParams = bankApiRequests.sendCollectPinRequest(args[0], context);
            return respParams;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (result != null && result.equalsIgnoreCase("MC12")) {
                ((BaseActivity) context).sendSslPinningError();
                return;
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {

                // Indexes 0 to 24 must all be present after split, which drops trailing empty
                // fields, or the fallback result is returned.
                String[] response = result.split("\\|");

                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();

                resultBundle.putString("yblTxnID", response[0]);
                resultBundle.putString("pgMeTrnRefNo", response[1]);
                resultBundle.putString("npciTxnId", response[2]);
                resultBundle.putString("txnAmount", response[3]);
                resultBundle.putString("tranAuthdate", response[4]);
                resultBundle.putString("status", response[5]);
                resultBundle.putString("statusDesc", response[6]);
                resultBundle.putString("responsecode", response[7]);
                resultBundle.putString("approvalCode", response[8]);
                resultBundle.putString("payerVA", response[9]);
                resultBundle.putString("refId", response[10]);
                resultBundle.putString("custRefID", response[11]);
                resultBundle.putString("payerAccountNo", response[12]);
                resultBundle.putString("payerAccName", response[13]);
                resultBundle.putString("payerIfsc", response[14]);
                resultBundle.putString("add1", response[15]);
                resultBundle.putString("add2", response[16]);
                resultBundle.putString("add3", response[17]);
                resultBundle.putString("add4", response[18]);
                resultBundle.putString("add5", response[19]);
                resultBundle.putString("add6", response[20]);
                resultBundle.putString("add7", response[21]);
                resultBundle.putString("add8", response[22]);
                resultBundle.putString("add9", response[23]);
                resultBundle.putString("add10", response[24]);

                // Both keys come from the original request rather than from the reply.
                resultBundle.putString("orderNo", txnData.getMerchantTxnId());
                resultBundle.putString("merchantTxnId", txnData.getMerchantTxnId());

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();

            } catch (Exception ex) {

                // The fallback bundle has its own key names, such as amount rather than txnAmount.
                // status and statusDesc are present in both the success and fallback bundles.
                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();

                resultBundle.putString("yblRefNo", "");
                resultBundle.putString("yblTxnId", "");
                resultBundle.putString("npciTxnId", "");
                resultBundle.putString("amount", "");
                resultBundle.putString("trnAuthdate", "");
                resultBundle.putString("status", "MC05");
                resultBundle.putString("statusDesc", "Technical Error");
                resultBundle.putString("responseCode", "");
                resultBundle.putString("approvalNo", "");
                resultBundle.putString("payerVA", "");
                resultBundle.putString("tempRefID", "");
                resultBundle.putString("custRefID", "");
                resultBundle.putString("payerAccNo", "");
                resultBundle.putString("payerIFSC", "");
                resultBundle.putString("payerAccName", "");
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

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Sends the payment and maps a 24-field pipe reply; an empty reply gets the MC05 result before
     * any split.
     */
    public class PayTask extends AsyncTask<DeviceRequest, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading..");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.hide();
        }

        @Override
        protected String doInBackground(DeviceRequest... args) {

            BankApiRequests bankApiRequests = new BankApiRequests();
            // The network call runs on the background thread and returns the raw pipe-separated
            // reply.
            String respParams = bankApiRequests.sendPayTransactionRequest(args[0], context);
            return respParams;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (result != null && result.equalsIgnoreCase("MC12")) {
                ((BaseActivity) context).sendSslPinningError();
                return;
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {


                // A null result throws here and reaches the catch below, which builds the same
                // MC05 bundle as the empty case.
                if (result.isEmpty()) {

                    Intent newTxnResultIntent = new Intent();
                    Bundle resultBundle = new Bundle();

                    resultBundle.putString("pgMeTrnRefNo", "");
                    resultBundle.putString("yblTxnId", "");
                    resultBundle.putString("npciTxnId", "");
                    resultBundle.putString("txnAmount", "");
                    resultBundle.putString("tranAuthdate", "");
                    resultBundle.putString("status", "MC05");
                    resultBundle.putString("statusDesc", "Technical Error");
                    resultBundle.putString("responseCode", "");
                    resultBundle.putString("approvalNo", "");
                    resultBundle.putString("payerVA", "");
                    resultBundle.putString("tempRefID", "");
                    resultBundle.putString("custRefID", "");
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

                    newTxnResultIntent.putExtras(resultBundle);

                    ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                    ((Activity) context).finish();

                } else {

                    // Indexes 0 to 23 must all be present after split, which drops trailing empty
                    // fields, or the catch returns MC05.
                    String[] response = result.split("\\|");

                    Intent newTxnResultIntent = new Intent();
                    Bundle resultBundle = new Bundle();

                    resultBundle.putString("pgMeTrnRefNo", response[0]);
                    resultBundle.putString("npciTxnId", response[1]);
                    resultBundle.putString("txnAmount", response[2]);
                    resultBundle.putString("tranAuthdate", response[3]);
                    resultBundle.putString("status", response[4]);
                    resultBundle.putString("statusDesc", response[5]);
                    resultBundle.putString("responsecode", response[6]);
                    resultBundle.putString("approvalCode", response[7]);
                    resultBundle.putString("payerVA", response[8]);
                    resultBundle.putString("refId", response[9]);
                    resultBundle.putString("orderNo", response[10]);
                    resultBundle.putString("payerAccountNo", response[11]);
                    resultBundle.putString("payerAccName", response[12]);
                    resultBundle.putString("payerIfsc", response[13]);
                    resultBundle.putString("add1", response[14]);
                    resultBundle.putString("add2", response[15]);
                    resultBundle.putString("add3", response[16]);
                    resultBundle.putString("add4", response[17]);
                    resultBundle.putString("add5", response[18]);
                    resultBundle.putString("add6", response[19]);
                    resultBundle.putString("add7", response[20]);
                    resultBundle.putString("add8", response[21]);
                    resultBundle.putString("add9", response[22]);
                    resultBundle.putString("add10", response[23]);

                    newTxnResultIntent.putExtras(resultBundle);

                    ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                    ((Activity) context).finish();
                }


            } catch (Exception ex) {

                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();

                resultBundle.putString("pgMeTrnRefNo", "");
                resultBundle.putString("yblTxnId", "");
                resultBundle.putString("npciTxnId", "");
                resultBundle.putString("txnAmount", "");
                resultBundle.putString("tranAuthdate", "");
                resultBundle.putString("status", "MC05");
                resultBundle.putString("statusDesc", "Technical Error");
                resultBundle.putString("responseCode", "");
                resultBundle.putString("approvalNo", "");
                resultBundle.putString("payerVA", "");
                resultBundle.putString("tempRefID", "");
                resultBundle.putString("custRefID", "");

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

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Sends the PIN change and maps a 15-field pipe reply into the host activity's result.
     */
    public class ChangeMpinTask extends AsyncTask<DeviceRequest, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading..");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.hide();
        }

        @Override
        protected String doInBackground(DeviceRequest... args) {

            BankApiRequests bankApiRequests = new BankApiRequests();
            // The network call runs on the background thread and returns the raw pipe-separated
            // reply.
            String respParams = bankApiRequests.sendChangePinRequest(args[0], context);
            return respParams;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (result != null && result.equalsIgnoreCase("MC12")) {
                ((BaseActivity) context).sendSslPinningError();
                return;
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {

                // The second field fills both yblTxnId and npciTxnId. Indexes up to 14 must be
                // present after split, or the fallback is used.
                String[] response = result.split("\\|");

                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();
                resultBundle.putString("yblRefNo", response[0]);
                resultBundle.putString("yblTxnId", response[1]);
                resultBundle.putString("npciTxnId", response[1]);
                resultBundle.putString("merchantTxnId", response[2]);
                resultBundle.putString("status", response[3]);
                resultBundle.putString("statusDesc", response[4]);
                resultBundle.putString("add1", response[5]);
                resultBundle.putString("add2", response[6]);
                resultBundle.putString("add3", response[7]);
                resultBundle.putString("add4", response[8]);
                resultBundle.putString("add5", response[9]);
                resultBundle.putString("add6", response[10]);
                resultBundle.putString("add7", response[11]);
                resultBundle.putString("add8", response[12]);
                resultBundle.putString("add9", response[13]);
                resultBundle.putString("add10", response[14]);

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();

            } catch (Exception ex) {
                // Failures are logged before the MC05 result is returned, unlike the other tasks.
                Logger.logException(ex);
                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();

                resultBundle.putString("merchantTxnId", "");
                resultBundle.putString("yblTxnId", "");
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

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Sends the set-PIN request and maps a 15-field pipe reply like ChangeMpinTask. statusDesc is
     * also copied under the lowercase key statusdesc.
     */
    public class SetMpinTask extends AsyncTask<DeviceRequest, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading..");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.hide();
        }

        @Override
        protected String doInBackground(DeviceRequest... args) {

            BankApiRequests bankApiRequests = new BankApiRequests();
            // The network call runs on the background thread and returns the raw pipe-separated
            // reply.
            String respParams = bankApiRequests.sendSetPinRequest(args[0], context);
            return respParams;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (result != null && result.equalsIgnoreCase("MC12")) {
                ((BaseActivity) context).sendSslPinningError();
                return;
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {

                // Indexes 0 to 14 must be present after split, which drops trailing empty fields,
                // or the fallback result is returned.
                String[] response = result.split("\\|");

                Intent newTxnResultIntent = new Intent();
                Bundle resultBundle = new Bundle();
                resultBundle.putString("yblRefNo", response[0]);
                resultBundle.putString("yblTxnId", response[1]);
                resultBundle.putString("npciTxnId", response[1]);
                resultBundle.putString("merchantTxnId", response[2]);
                resultBundle.putString("status", response[3]);
                resultBundle.putString("statusDesc", response[4]);
                resultBundle.putString("statusdesc", response[4]);
                resultBundle.putString("add1", response[5]);
                resultBundle.putString("add2", response[6]);
                resultBundle.putString("add3", response[7]);
                resultBundle.putString("add4", response[8]);
                resultBundle.putString("add5", response[9]);
                resultBundle.putString("add6", response[10]);
                resultBundle.putString("add7", response[11]);
                resultBundle.putString("add8", response[12]);
                resultBundle.putString("add9", response[13]);
                resultBundle.putString("add10", response[14]);

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();

            } catch (Exception ex) {

                // The fallback carries only the reference, id, status and add fields;
                // merchantTxnId and npciTxnId are absent from it.
                Intent newTxnResultIntent = new Intent();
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

                newTxnResultIntent.putExtras(resultBundle);

                ((Activity) context).setResult(Activity.RESULT_OK, newTxnResultIntent);
                ((Activity) context).finish();
            }
        }
    }
}
