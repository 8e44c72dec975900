/*
 * Turns a DeviceRequest, plus identifiers read from the running device through DeviceInfoHelper,
 * into one pipe-joined plain-text message per bank endpoint. Each message is encrypted with
 * HexAesCipher under the request's merchant key and wrapped with the merchant id in a JSON body,
 * which is POSTed through a new HttpsClient. The reply is decrypted with the same key, except that
 * most senders first hand back the literal MC12 reply as it came. The first ten senders are static
 * and the rest need an instance; the last three build only their own leading fields and leave the
 * shared tail to the private post helper. No state outlives a call, because each call creates its
 * own cipher and client.
 */
package com.belretec.api.utils;

import android.content.Context;
import android.util.Base64;

import com.belretec.R;
import com.belretec.common.Logger;

import org.json.JSONObject;

/**
 * Builds the pipe-separated request messages for the bank's endpoints,
 * encrypts them with the merchant key and posts them over HTTPS.
 * Most calls hand back a plain "MC12" reply unchanged; any failure yields an empty string.
 */
public class BankApiRequests {


    /**
     * Sends the virtual address and vaReqType with the common device fields to
     * checkVirtualAddressUrl. It returns the decrypted reply, the MC12 reply, or an empty string
     * when encrypting, posting or decrypting throws. The message is built before the try block, so
     * an exception from a getter or from DeviceInfoHelper reaches the caller instead of becoming
     * an empty string.
     */
    public static String sendCheckVirtualAddressRequest(DeviceRequest deviceRequest, Context context) {

        // One cipher instance serves both directions: it encrypts the request here and decrypts
        // the reply later, with deviceRequest.getMerchantKey() passed each time.
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
         // The message is 26 values joined by pipes in a fixed order and carries no field names,
         // so this order is the format. Adding, dropping or swapping a value shifts every later
         // one. StringBuilder writes a null reference as the text null, and a value that contains
         // a pipe, such as a|b, becomes two values in the message.
         plainText.append(deviceRequest.getPgMerchantId()).append("|");
         plainText.append(deviceRequest.getOrderNo()).append("|");
         plainText.append(deviceRequest.getVirtualAddress()).append("|");
         plainText.append(deviceRequest.getVaReqType()).append("|");
         plainText.append(deviceRequest.getAppName()).append("|");
         plainText.append(deviceRequest.getIp()).append("|");
         plainText.append(deviceRequest.getMobileNo()).append("|");
         plainText.append(deviceRequest.getDeviceType()).append("|");
         plainText.append(deviceRequest.getOs()).append("|");
         plainText.append(deviceRequest.getCapability()).append("|");
         plainText.append(deviceRequest.getLocation()).append("|");
         plainText.append(deviceRequest.getGeoCode()).append("|");
         // These four identifiers come from DeviceInfoHelper using the context, not from
         // deviceRequest, so they describe the device at call time. They always sit between the
         // geo code and the ten addInfo values.
         plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
         plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
         plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
         plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
         // addInfo1 to addInfo10 close the message, and only addInfo10 has no pipe after it. With
         // all ten empty and a MAC value M, the message ends in M followed by ten pipes: one after
         // M and one after each of addInfo1 to addInfo9.
         plainText.append(deviceRequest.getAddInfo1()).append("|");
         plainText.append(deviceRequest.getAddInfo2()).append("|");
         plainText.append(deviceRequest.getAddInfo3()).append("|");
         plainText.append(deviceRequest.getAddInfo4()).append("|");
         plainText.append(deviceRequest.getAddInfo5()).append("|");
         plainText.append(deviceRequest.getAddInfo6()).append("|");
         plainText.append(deviceRequest.getAddInfo7()).append("|");
         plainText.append(deviceRequest.getAddInfo8()).append("|");
         plainText.append(deviceRequest.getAddInfo9()).append("|");
         plainText.append(deviceRequest.getAddInfo10());

        // The catch path and the normal path share this variable. The catch resets it to empty,
        // which discards a raw reply that had already arrived when decryption failed.
        String response = "";

        try {
            // Encryption sits inside the try, so any exception from encrypt is logged and comes
            // back to the caller as an empty string.
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
             JSONObject finalObject = new JSONObject();
             // trim removes any leading or trailing whitespace from the ciphertext before it
             // becomes requestMsg. With org.json, putting a null pgMerchantId removes that key, so
             // the body would then hold requestMsg alone.
             finalObject.put("requestMsg", aesEncrypted.trim());
             finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            // Each call opens the raw resource yes_uat_der afresh and hands that stream to a new
            // HttpsClient. Nothing about the connection is kept between calls.
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // performRequest returns the reply text, so this method blocks until the POST of the
            // JSON body completes or throws.
            response = httpsClient.performRequest(DeviceInfoHelper.checkVirtualAddressUrl, "POST", finalObject.toString());

            // The comparison ignores case but does not trim, so a reply of Mc12 is returned
            // unchanged. A reply of MC12 with a trailing space falls through, gets trimmed and is
            // passed to decrypt. The null check guards only this comparison.
            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            // A null reply reaches response.trim() and throws NullPointerException, which the
            // catch turns into an empty string. Any other reply is treated as ciphertext under the
            // same merchant key.
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
            } catch (Exception e) {
            // Inside the try, every failure is logged and reported to the caller only as an empty
            // string, so a caller cannot tell which step failed.
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Follows the same flow as sendCheckVirtualAddressRequest with 25 values. vaReqType is left
     * out, so appName directly follows the virtual address. The message goes to
     * meCollectReqListUrl.
     */
    public static String sendCollectInboxRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        plainText.append(deviceRequest.getVirtualAddress()).append("|");
        // appName is the fourth value here, against the fifth in the virtual address check. Keep
        // that in mind when copying blocks between senders.
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // Only the endpoint and the field list differ from the other static senders. The JSON
            // wrapping, MC12 handling and empty-string failure are identical.
            response = httpsClient.performRequest(DeviceInfoHelper.meCollectReqListUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            // Resetting to empty also covers a null reply, which throws at trim a few steps
            // earlier.
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 27 values to submitMultiAccountUrl. accountList and requestRefNo are inserted after
     * the virtual address, and the shared device block and ten addInfo values follow. Building
     * happens outside the try, as in the other static senders.
     */
    public static String sendSubmitAccountRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        plainText.append(deviceRequest.getVirtualAddress()).append("|");
        // Whatever getAccountList returns is written in its text form. Any pipe inside that text
        // would split it into extra values and push back every value after it.
        plainText.append(deviceRequest.getAccountList()).append("|");
        plainText.append(deviceRequest.getRequestRefNo()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // The reply passes through the same MC12 check and decryption as in the other senders.
            response = httpsClient.performRequest(DeviceInfoHelper.submitMultiAccountUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            // A failed post or decrypt yields an empty string here.
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 26 values to updateAccountUrl. accountId and regType take the place held by the
     * virtual address and vaReqType in the virtual address check, so both messages have the same
     * length but different meanings per position.
     */
    public static String sendUpdateAccountRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        // No virtual address is sent in this message; the account is named only by accountId.
        plainText.append(deviceRequest.getAccountId()).append("|");
        plainText.append(deviceRequest.getRegType()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // The same JSON body shape, with requestMsg and pgMerchantId, is posted here as in
            // every other sender.
            response = httpsClient.performRequest(DeviceInfoHelper.updateAccountUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 28 values to apprMeCollectReqUrl. After orderNo come npciTrnRefNo, payerVpa, reqType
     * and accId. The device-context values then follow in an order of their own, which differs
     * from the earlier senders.
     */
    public static String sendCollectApproveRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        plainText.append(deviceRequest.getNpciTrnRefNo()).append("|");
        plainText.append(deviceRequest.getPayerVpa()).append("|");
        plainText.append(deviceRequest.getReqType()).append("|");
        plainText.append(deviceRequest.getAccId()).append("|");
        // geoCode comes before location here, and mobileNo, ip, deviceType, os, appName and
        // capability follow in that order. A block copied from another sender would put these
        // values in the wrong positions.
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        // appName sits between os and capability in this message, unlike the senders above where
        // it precedes ip.
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // The ciphertext is trimmed before posting, as in every static sender.
            response = httpsClient.performRequest(DeviceInfoHelper.apprMeCollectReqUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 25 values to transStatusUrl. transactionRef is the only request-specific value; it
     * sits after orderNo, and the usual device block follows.
     */
    public static String sendStatusCheckRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        // The transaction is identified only by this value. Any pipe inside it would split the
        // message and misplace the fields after it.
        plainText.append(deviceRequest.getTransactionRef()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // As elsewhere, a reply that is neither MC12 nor valid ciphertext makes decrypt throw,
            // and the caller sees an empty string.
            response = httpsClient.performRequest(DeviceInfoHelper.transStatusUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 28 values to changePinUrl. credData, nmpinData, accountType and bankCode follow
     * orderNo, ahead of the usual device block.
     */
    public static String sendChangePinRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        // credData and nmpinData are placed into the message as their raw text and are protected
        // only by the AES step that follows. A pipe inside either value would shift every later
        // field.
        plainText.append(deviceRequest.getCredData()).append("|");
        plainText.append(deviceRequest.getNmpinData()).append("|");
        plainText.append(deviceRequest.getAccountType()).append("|");
        plainText.append(deviceRequest.getBankCode()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // The MC12 reply is returned before decryption, so a caller must check for it before
            // parsing the result.
            response = httpsClient.performRequest(DeviceInfoHelper.changePinUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Builds 26 values with credType and credData after orderNo, then the usual device block and
     * addInfo values. Its handling of replies matches the other static senders.
     */
    public static String sendValidateRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        // credType comes before credData here. sendLinkRequest and sendDisputeListRequest use the
        // same pair in the same order.
        plainText.append(deviceRequest.getCredType()).append("|");
        plainText.append(deviceRequest.getCredData()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.checkVirtualAddressUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 29 values. bankId, accountRefNo, credType, credData and accountNo come after orderNo,
     * ahead of the usual device block.
     */
    public static String sendLinkRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        // These five request values sit between orderNo and appName. The usual device block
        // therefore starts at the eighth position instead of the fourth or fifth.
        plainText.append(deviceRequest.getBankId()).append("|");
        plainText.append(deviceRequest.getAccountRefNo()).append("|");
        plainText.append(deviceRequest.getCredType()).append("|");
        plainText.append(deviceRequest.getCredData()).append("|");
        plainText.append(deviceRequest.getAccountNo()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.submitMultiAccountUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Uses the same 25-value layout as sendCollectInboxRequest and posts it to secretQuestionUrl.
     * Unlike that sender, it has no MC12 comparison before decrypting.
     */
    public static String sendSecretQuestionRequest(DeviceRequest deviceRequest , Context context) {
        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        plainText.append(deviceRequest.getVirtualAddress()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String response = "";

        try {
            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.secretQuestionUrl, "POST", finalObject.toString());
            // Every reply, including MC12, goes straight to decrypt. Whatever decrypt does with it
            // decides the result, and a null reply throws at trim and comes back as an empty
            // string.
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * An instance method that sends 48 values to raiseDisputeReqUrl. The whole build sits inside
     * the try, so an exception from a getter or DeviceInfoHelper is logged and returned as an
     * empty string rather than thrown, unlike in the static senders.
     */
    public String sendRaiseDisputeRequest(DeviceRequest deviceRequest, Context context) {

        String response = "";
        try {
            HexAesCipher cipher = new HexAesCipher();
            StringBuilder plainText = new StringBuilder();
            // appName is the second value here and orderNo the third, unlike most senders, where
            // orderNo directly follows the merchant id.
            plainText.append(deviceRequest.getPgMerchantId()).append("|");
            plainText.append(deviceRequest.getAppName()).append("|");
            plainText.append(deviceRequest.getOrderNo()).append("|");
            plainText.append(deviceRequest.getYblTxnId()).append("|");
            plainText.append(deviceRequest.getDisputeType()).append("|");
            plainText.append(deviceRequest.getDisputeRemark()).append("|");
            plainText.append(deviceRequest.getCustRefId()).append("|");
            plainText.append(deviceRequest.getCardExpiry()).append("|");
            plainText.append(deviceRequest.getMaskedAccountNo()).append("|");
            plainText.append(deviceRequest.getAccountHolderName()).append("|");
            plainText.append(deviceRequest.getIin()).append("|");
            plainText.append(deviceRequest.getAccountStatus()).append("|");
            plainText.append(deviceRequest.getMmid()).append("|");
            plainText.append(deviceRequest.getAeba()).append("|");
            plainText.append(deviceRequest.getMbeba()).append("|");
            plainText.append(deviceRequest.getDlength()).append("|");
            plainText.append(deviceRequest.getDtype()).append("|");
            plainText.append(deviceRequest.getBranchCode()).append("|");
            plainText.append(deviceRequest.getVpaStatus()).append("|");
            plainText.append(deviceRequest.getCustomerName()).append("|");
            plainText.append(deviceRequest.getCustomerId()).append("|");
            plainText.append(deviceRequest.getDefaultFlag()).append("|");
            plainText.append(deviceRequest.getIp()).append("|");
            plainText.append(deviceRequest.getMobileNo()).append("|");
            plainText.append(deviceRequest.getDeviceType()).append("|");
            plainText.append(deviceRequest.getOs()).append("|");
            plainText.append(deviceRequest.getCapability()).append("|");
            plainText.append(deviceRequest.getLocation()).append("|");
            plainText.append(deviceRequest.getGeoCode()).append("|");
            // deviceToken from the request takes the position where other senders put the SIM
            // ICCID, so this message carries no SIM ICCID. The Android id, Bluetooth address and
            // MAC address follow in the usual order.
            plainText.append(deviceRequest.getDeviceToken()).append("|");
            plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
            plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
            plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
            // Four credential values and the account alias sit between the MAC address and
            // addInfo1, so the ten addInfo values start later than in the other senders.
            plainText.append(deviceRequest.getCredentialBlock()).append("|");
            plainText.append(deviceRequest.getCredentialKeyCode()).append("|");
            plainText.append(deviceRequest.getCredentialKi()).append("|");
            plainText.append(deviceRequest.getCredentialSubType()).append("|");
            plainText.append(deviceRequest.getAccountAlias()).append("|");
            plainText.append(deviceRequest.getAddInfo1()).append("|");
            plainText.append(deviceRequest.getAddInfo2()).append("|");
            plainText.append(deviceRequest.getAddInfo3()).append("|");
            plainText.append(deviceRequest.getAddInfo4()).append("|");
            plainText.append(deviceRequest.getAddInfo5()).append("|");
            plainText.append(deviceRequest.getAddInfo6()).append("|");
            plainText.append(deviceRequest.getAddInfo7()).append("|");
            plainText.append(deviceRequest.getAddInfo8()).append("|");
            plainText.append(deviceRequest.getAddInfo9()).append("|");
            plainText.append(deviceRequest.getAddInfo10());

            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());

            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            // The ciphertext is placed into the JSON as returned, without the trim the static
            // senders apply.
            finalObject.put("requestMsg", aesEncrypted);
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());

            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.raiseDisputeReqUrl, "POST", finalObject.toString());
            // There is no MC12 comparison here, so every reply is decrypted. A null reply throws
            // at trim and ends as an empty string.
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 35 values to payUrl. The build runs inside the try, so any exception in it becomes an
     * empty string. The payer and payee details, amount and transaction values lead, and orderNo
     * and accId come later.
     */
    public String sendPayRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";
        try {
            HexAesCipher cipher = new HexAesCipher();
            StringBuilder plainText = new StringBuilder();
            plainText.append(deviceRequest.getPgMerchantId()).append("|");
            // payerVpa and payeeVpa come directly after the merchant id, with the payee name,
            // account number, IFSC and MMID following.
            plainText.append(deviceRequest.getPayerVpa()).append("|");
            plainText.append(deviceRequest.getPayeeVpa()).append("|");
            plainText.append(deviceRequest.getPayeeName()).append("|");
            plainText.append(deviceRequest.getPayeeAccountNo()).append("|");
            plainText.append(deviceRequest.getPayeeIfsc()).append("|");
            plainText.append(deviceRequest.getPayeeMmid()).append("|");
            // amount, txnNote, txnType, txnCurrency and txnRefUrl are written in their text forms.
            // A pipe inside the note would split it and shift every value after it.
            plainText.append(deviceRequest.getAmount()).append("|");
            plainText.append(deviceRequest.getTxnNote()).append("|");
            plainText.append(deviceRequest.getTxnType()).append("|");
            plainText.append(deviceRequest.getTxnCurrency()).append("|");
            plainText.append(deviceRequest.getTxnRefUrl()).append("|");
            plainText.append(deviceRequest.getOrderNo()).append("|");
            plainText.append(deviceRequest.getAccId()).append("|");
            plainText.append(deviceRequest.getIp()).append("|");
            plainText.append(deviceRequest.getMobileNo()).append("|");
            plainText.append(deviceRequest.getDeviceType()).append("|");
            plainText.append(deviceRequest.getOs()).append("|");
            plainText.append(deviceRequest.getCapability()).append("|");
            plainText.append(deviceRequest.getLocation()).append("|");
            plainText.append(deviceRequest.getAppName()).append("|");
            // This message has no geo code. The MAC address comes before the Bluetooth address
            // here, the reverse of most senders, and sendSetPinRequest and sendCollectPinRequest
            // share this order.
            plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
            plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
            plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
            plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
            plainText.append(deviceRequest.getAddInfo1()).append("|");
            plainText.append(deviceRequest.getAddInfo2()).append("|");
            plainText.append(deviceRequest.getAddInfo3()).append("|");
            plainText.append(deviceRequest.getAddInfo4()).append("|");
            plainText.append(deviceRequest.getAddInfo5()).append("|");
            plainText.append(deviceRequest.getAddInfo6()).append("|");
            plainText.append(deviceRequest.getAddInfo7()).append("|");
            plainText.append(deviceRequest.getAddInfo8()).append("|");
            plainText.append(deviceRequest.getAddInfo9()).append("|");
            plainText.append(deviceRequest.getAddInfo10());

            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();           
            finalObject.put("requestMsg", aesEncrypted);
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.payUrl, "POST", finalObject.toString());

            // An MC12 reply returns directly from inside the try; everything else goes on to
            // decrypt.
            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 27 values to updateDeviceUrl. The build runs inside the try. updateType, secQuestionId
     * and secAnswer come after the merchant id, and this message has no orderNo.
     */
    public String sendUpdateDeviceRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";

        try {
            HexAesCipher cipher = new HexAesCipher();
            StringBuilder plainText = new StringBuilder();
            plainText.append(deviceRequest.getPgMerchantId()).append("|");
            // secAnswer is placed into the message as plain text before encryption. Like every
            // value, it must not contain a pipe.
            plainText.append(deviceRequest.getUpdateType()).append("|");
            plainText.append(deviceRequest.getSecQuestionId()).append("|");
            plainText.append(deviceRequest.getSecAnswer()).append("|");
            plainText.append(deviceRequest.getAppName()).append("|");
            plainText.append(deviceRequest.getIp()).append("|");
            plainText.append(deviceRequest.getMobileNo()).append("|");
            plainText.append(deviceRequest.getDeviceType()).append("|");
            plainText.append(deviceRequest.getOs()).append("|");
            plainText.append(deviceRequest.getCapability()).append("|");
            plainText.append(deviceRequest.getLocation()).append("|");
            plainText.append(deviceRequest.getGeoCode()).append("|");
            plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
            plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
            plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
            plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
            // mandateValidity sits between the MAC address and addInfo1, so the ten addInfo values
            // start one position later than in the otherwise similar senders.
            plainText.append(deviceRequest.getMandateValidity()).append("|");
            plainText.append(deviceRequest.getAddInfo1()).append("|");
            plainText.append(deviceRequest.getAddInfo2()).append("|");
            plainText.append(deviceRequest.getAddInfo3()).append("|");
            plainText.append(deviceRequest.getAddInfo4()).append("|");
            plainText.append(deviceRequest.getAddInfo5()).append("|");
            plainText.append(deviceRequest.getAddInfo6()).append("|");
            plainText.append(deviceRequest.getAddInfo7()).append("|");
            plainText.append(deviceRequest.getAddInfo8()).append("|");
            plainText.append(deviceRequest.getAddInfo9()).append("|");
            plainText.append(deviceRequest.getAddInfo10());

            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();           
            finalObject.put("requestMsg", aesEncrypted);
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // The reply handling matches sendPayRequest: MC12 is returned as it came, and other
            // replies are decrypted.
            response = httpsClient.performRequest(DeviceInfoHelper.updateDeviceUrl, "POST", finalObject.toString());

            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }

            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 31 values to disputeListUrl. requestRefNo, expiryTime, otpValue, transactionRef,
     * virtualAddress, validityEnd, credType and credData precede appName. The build runs inside
     * the try, so any failure yields an empty string.
     */
    public String sendDisputeListRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";
        try {
            HexAesCipher cipher = new HexAesCipher();
            StringBuilder plainText = new StringBuilder();
            plainText.append(deviceRequest.getPgMerchantId()).append("|");
            // This message has no orderNo; requestRefNo takes the second position instead.
            plainText.append(deviceRequest.getRequestRefNo()).append("|");
            plainText.append(deviceRequest.getExpiryTime()).append("|");
            plainText.append(deviceRequest.getOtpValue()).append("|");
            plainText.append(deviceRequest.getTransactionRef()).append("|");
            plainText.append(deviceRequest.getVirtualAddress()).append("|");
            plainText.append(deviceRequest.getValidityEnd()).append("|");
            plainText.append(deviceRequest.getCredType()).append("|");
            plainText.append(deviceRequest.getCredData()).append("|");
            plainText.append(deviceRequest.getAppName()).append("|");
            plainText.append(deviceRequest.getIp()).append("|");
            plainText.append(deviceRequest.getMobileNo()).append("|");
            plainText.append(deviceRequest.getDeviceType()).append("|");
            plainText.append(deviceRequest.getOs()).append("|");
            plainText.append(deviceRequest.getCapability()).append("|");
            plainText.append(deviceRequest.getLocation()).append("|");
            plainText.append(deviceRequest.getGeoCode()).append("|");
            plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
            plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
            plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
            plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
            plainText.append(deviceRequest.getAddInfo1()).append("|");
            plainText.append(deviceRequest.getAddInfo2()).append("|");
            plainText.append(deviceRequest.getAddInfo3()).append("|");
            plainText.append(deviceRequest.getAddInfo4()).append("|");
            plainText.append(deviceRequest.getAddInfo5()).append("|");
            plainText.append(deviceRequest.getAddInfo6()).append("|");
            plainText.append(deviceRequest.getAddInfo7()).append("|");
            plainText.append(deviceRequest.getAddInfo8()).append("|");
            plainText.append(deviceRequest.getAddInfo9()).append("|");
            plainText.append(deviceRequest.getAddInfo10());

            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());

            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();
            // This instance method trims the ciphertext, like the static senders; the other
            // instance senders do not.
            finalObject.put("requestMsg", aesEncrypted.trim());
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.disputeListUrl, "POST", finalObject.toString());
            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            // Besides the standard exception log, the exception message is also sent to logDebug
            // under the tag @EXPRRTT. getMessage may be null for some exceptions.
            Logger.logDebug("@EXPRRTT",e.getMessage());
            response ="";
        }
        return response;
    }

    /**
     * Sends 24 values to deRegisterDeviceUrl, with secretQuestionId and secretAnswer after the
     * merchant id. The message has neither orderNo nor appName, so ip is the fourth value.
     */
    public String sendDeregisterRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";
        try {
            HexAesCipher cipher = new HexAesCipher();
            StringBuilder plainText = new StringBuilder();
            plainText.append(deviceRequest.getPgMerchantId()).append("|");
            // These getters, getSecretQuestionId and getSecretAnswer, are different from the
            // getSecQuestionId and getSecAnswer used by sendUpdateDeviceRequest and
            // sendRegisterRequest.
            plainText.append(deviceRequest.getSecretQuestionId()).append("|");
            plainText.append(deviceRequest.getSecretAnswer()).append("|");
            plainText.append(deviceRequest.getIp()).append("|");
            plainText.append(deviceRequest.getMobileNo()).append("|");
            plainText.append(deviceRequest.getDeviceType()).append("|");
            plainText.append(deviceRequest.getOs()).append("|");
            plainText.append(deviceRequest.getCapability()).append("|");
            plainText.append(deviceRequest.getLocation()).append("|");
            plainText.append(deviceRequest.getGeoCode()).append("|");
            plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
            plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
            plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
            plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
            plainText.append(deviceRequest.getAddInfo1()).append("|");
            plainText.append(deviceRequest.getAddInfo2()).append("|");
            plainText.append(deviceRequest.getAddInfo3()).append("|");
            plainText.append(deviceRequest.getAddInfo4()).append("|");
            plainText.append(deviceRequest.getAddInfo5()).append("|");
            plainText.append(deviceRequest.getAddInfo6()).append("|");
            plainText.append(deviceRequest.getAddInfo7()).append("|");
            plainText.append(deviceRequest.getAddInfo8()).append("|");
            plainText.append(deviceRequest.getAddInfo9()).append("|");
            plainText.append(deviceRequest.getAddInfo10());

            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();           
            finalObject.put("requestMsg", aesEncrypted);
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.deRegisterDeviceUrl, "POST", finalObject.toString());
            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 31 values to payTransReqUrl. The build runs inside the try. txnRef, mpinData and a
     * device id follow the merchant id, and the bank id and five beneficiary values come next.
     */
    public String sendPayTransactionRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";

        try {
            HexAesCipher cipher = new HexAesCipher();
            StringBuilder plainText = new StringBuilder();

            plainText.append(deviceRequest.getPgMerchantId()).append("|");
            plainText.append(deviceRequest.getTxnRef()).append("|");
            plainText.append(deviceRequest.getMpinData()).append("|");
            // Unlike sendBankListRequest and its neighbours, which read getDeviceId from
            // deviceRequest, this sender takes the device id from DeviceInfoHelper with the
            // context, in the fourth position.
            plainText.append(DeviceInfoHelper.getDeviceId(context)).append("|");
            plainText.append(deviceRequest.getBankId()).append("|");
            plainText.append(deviceRequest.getBeneficiaryName()).append("|");
            plainText.append(deviceRequest.getBeneficiaryAccountNo()).append("|");
            plainText.append(deviceRequest.getBeneficiaryIfsc()).append("|");
            plainText.append(deviceRequest.getBeneficiaryVpa()).append("|");
            plainText.append(deviceRequest.getBeneficiaryNickName()).append("|");
            plainText.append(deviceRequest.getIp()).append("|");
            plainText.append(deviceRequest.getMobileNo()).append("|");
            plainText.append(deviceRequest.getDeviceType()).append("|");
            plainText.append(deviceRequest.getOs()).append("|");
            plainText.append(deviceRequest.getLocation()).append("|");
            // beneficiaryType sits between location and capability. This message has no geo code
            // and no appName.
            plainText.append(deviceRequest.getBeneficiaryType()).append("|");
            plainText.append(deviceRequest.getCapability()).append("|");
            plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
            plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
            plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
            plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
            plainText.append(deviceRequest.getAddInfo1()).append("|");
            plainText.append(deviceRequest.getAddInfo2()).append("|");
            plainText.append(deviceRequest.getAddInfo3()).append("|");
            plainText.append(deviceRequest.getAddInfo4()).append("|");
            plainText.append(deviceRequest.getAddInfo5()).append("|");
            plainText.append(deviceRequest.getAddInfo6()).append("|");
            plainText.append(deviceRequest.getAddInfo7()).append("|");
            plainText.append(deviceRequest.getAddInfo8()).append("|");
            plainText.append(deviceRequest.getAddInfo9()).append("|");
            plainText.append(deviceRequest.getAddInfo10());

            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());

            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();           
            finalObject.put("requestMsg", aesEncrypted);
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.payTransReqUrl, "POST", finalObject.toString());
            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 29 values to setPinOtpUrl. accountId, lastSixDigits, virtualAddress, transactionRef
     * and expDate follow orderNo, then geoCode leads the device-context values.
     */
    public String sendSetPinOtpRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";

        try {
            HexAesCipher cipher = new HexAesCipher();
            StringBuilder plainText = new StringBuilder();
            plainText.append(deviceRequest.getPgMerchantId()).append("|");
            plainText.append(deviceRequest.getOrderNo()).append("|");
            // lastSixDigits and expDate travel as plain text before encryption. Their formats are
            // whatever the request holds, because nothing here checks or pads them.
            plainText.append(deviceRequest.getAccountId()).append("|");
            plainText.append(deviceRequest.getLastSixDigits()).append("|");
            plainText.append(deviceRequest.getVirtualAddress()).append("|");
            plainText.append(deviceRequest.getTransactionRef()).append("|");
            plainText.append(deviceRequest.getExpDate()).append("|");
            plainText.append(deviceRequest.getGeoCode()).append("|");
            plainText.append(deviceRequest.getIp()).append("|");
            plainText.append(deviceRequest.getMobileNo()).append("|");
            plainText.append(deviceRequest.getDeviceType()).append("|");
            plainText.append(deviceRequest.getOs()).append("|");
            plainText.append(deviceRequest.getCapability()).append("|");
            plainText.append(deviceRequest.getLocation()).append("|");
            plainText.append(deviceRequest.getAppName()).append("|");
            plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
            plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
            plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
            plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
            plainText.append(deviceRequest.getAddInfo1()).append("|");
            plainText.append(deviceRequest.getAddInfo2()).append("|");
            plainText.append(deviceRequest.getAddInfo3()).append("|");
            plainText.append(deviceRequest.getAddInfo4()).append("|");
            plainText.append(deviceRequest.getAddInfo5()).append("|");
            plainText.append(deviceRequest.getAddInfo6()).append("|");
            plainText.append(deviceRequest.getAddInfo7()).append("|");
            plainText.append(deviceRequest.getAddInfo8()).append("|");
            plainText.append(deviceRequest.getAddInfo9()).append("|");
            plainText.append(deviceRequest.getAddInfo10());

            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();           
            finalObject.put("requestMsg", aesEncrypted);
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());

            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            // An MC12 reply returns unchanged; any other reply is decrypted with the merchant key.
            response = httpsClient.performRequest(DeviceInfoHelper.setPinOtpUrl, "POST", finalObject.toString());
            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 36 values to setPinUrl: txnRef, credData, otpData, atmData, collect details and payee
     * details, then the device block. This is the only sender that transforms an addInfo value
     * before appending it.
     */
    public String sendSetPinRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";
        try {

        HexAesCipher cipher = new HexAesCipher();

        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getTxnRef()).append("|");
        // credData, otpData and atmData sit in the third to fifth positions as their raw text.
        plainText.append(deviceRequest.getCredData()).append("|");
        plainText.append(deviceRequest.getOtpData()).append("|");
        plainText.append(deviceRequest.getAtmData()).append("|");
        plainText.append(deviceRequest.getCollectRefId()).append("|");
        plainText.append(deviceRequest.getCollectType()).append("|");
        plainText.append(deviceRequest.getPayeeVpa()).append("|");
        plainText.append(deviceRequest.getPayeeName()).append("|");
        plainText.append(deviceRequest.getPayeeAccountNo()).append("|");
        plainText.append(deviceRequest.getPayeeIfsc()).append("|");
        plainText.append(deviceRequest.getPayeeMmid()).append("|");
        plainText.append(deviceRequest.getCollectCurrency()).append("|");
        plainText.append(deviceRequest.getCollectRefUrl()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        // The MAC address precedes the Bluetooth address here, as in sendPayRequest.
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        // addInfo4 passes through DeviceInfoHelper.nullToEmpty before its bytes are Base64-encoded
        // with Android's DEFAULT flags. Those flags wrap long output and end it with a line break,
        // so the line break sits inside the value just before the pipe. For example, ab becomes
        // YWI= followed by a newline. Base64 output never contains a pipe, so this value cannot
        // shift later fields.
        plainText.append(new String(Base64.encode(DeviceInfoHelper.nullToEmpty(deviceRequest.getAddInfo4()).getBytes(), Base64.DEFAULT))).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());

        // Create json body and pass it to the http request
        JSONObject finalObject = new JSONObject();       
        finalObject.put("requestMsg", aesEncrypted);
        finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
        HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
        response = httpsClient.performRequest(DeviceInfoHelper.setPinUrl, "POST", finalObject.toString());
        if(response != null && response.equalsIgnoreCase("MC12")){
            return response;
        }
        // A null reply throws at trim and becomes an empty string through the catch.
        response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
        Logger.logException(e);
        response ="";
        }
        return response;
    }

    /**
     * Sends 32 values to submitMeCollectMpinUrl. txnRef and credData follow the merchant id,
     * geoCode comes fourth, and the payee details follow. authStatus and virtualAddress sit just
     * before the SIM ICCID.
     */
    public String sendCollectPinRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";

        try {

            HexAesCipher cipher = new HexAesCipher();
            StringBuilder plainText = new StringBuilder();
            plainText.append(deviceRequest.getPgMerchantId()).append("|");
            plainText.append(deviceRequest.getTxnRef()).append("|");
            plainText.append(deviceRequest.getCredData()).append("|");
            plainText.append(deviceRequest.getGeoCode()).append("|");
            plainText.append(deviceRequest.getPayeeVpa()).append("|");
            plainText.append(deviceRequest.getPayeeName()).append("|");
            plainText.append(deviceRequest.getPayeeMmid()).append("|");
            plainText.append(deviceRequest.getPayeeAccountNo()).append("|");
            plainText.append(deviceRequest.getPayeeIfsc()).append("|");
            plainText.append(deviceRequest.getIp()).append("|");
            plainText.append(deviceRequest.getMobileNo()).append("|");
            plainText.append(deviceRequest.getDeviceType()).append("|");
            plainText.append(deviceRequest.getOs()).append("|");
            plainText.append(deviceRequest.getLocation()).append("|");
            plainText.append(deviceRequest.getAppName()).append("|");
            plainText.append(deviceRequest.getCapability()).append("|");
            // authStatus and virtualAddress come after capability, so the device identifiers start
            // at the 19th value rather than right after geo code.
            plainText.append(deviceRequest.getAuthStatus()).append("|");
            plainText.append(deviceRequest.getVirtualAddress()).append("|");
            plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
            plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
            // The MAC address comes before the Bluetooth address here, matching sendPayRequest and
            // sendSetPinRequest.
            plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
            plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
            plainText.append(deviceRequest.getAddInfo1()).append("|");
            plainText.append(deviceRequest.getAddInfo2()).append("|");
            plainText.append(deviceRequest.getAddInfo3()).append("|");
            plainText.append(deviceRequest.getAddInfo4()).append("|");
            plainText.append(deviceRequest.getAddInfo5()).append("|");
            plainText.append(deviceRequest.getAddInfo6()).append("|");
            plainText.append(deviceRequest.getAddInfo7()).append("|");
            plainText.append(deviceRequest.getAddInfo8()).append("|");
            plainText.append(deviceRequest.getAddInfo9()).append("|");
            plainText.append(deviceRequest.getAddInfo10());

            String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());

            // Create json body and pass it to the http request
            JSONObject finalObject = new JSONObject();           
            finalObject.put("requestMsg", aesEncrypted);
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            response = httpsClient.performRequest(DeviceInfoHelper.submitMeCollectMpinUrl, "POST", finalObject.toString());
            if(response != null && response.equalsIgnoreCase("MC12")){
                return response;
            }
            response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Sends 30 values to submitMeBalanceReqUrl. credData and payee details follow orderNo. The
     * build runs inside the try, so any failure returns an empty string.
     */
    public String sendBalancePinRequest(DeviceRequest deviceRequest, Context context) {
        String response = "";
        try {

        HexAesCipher cipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getOrderNo()).append("|");
        plainText.append(deviceRequest.getCredData()).append("|");
        plainText.append(deviceRequest.getPayeeVpa()).append("|");
        plainText.append(deviceRequest.getPayeeName()).append("|");
        plainText.append(deviceRequest.getPayeeMmid()).append("|");
        plainText.append(deviceRequest.getPayeeAccountNo()).append("|");
        plainText.append(deviceRequest.getPayeeIfsc()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        plainText.append(deviceRequest.getMobileNo()).append("|");
        plainText.append(deviceRequest.getDeviceType()).append("|");
        plainText.append(deviceRequest.getOs()).append("|");
        plainText.append(deviceRequest.getCapability()).append("|");
        plainText.append(deviceRequest.getLocation()).append("|");
        plainText.append(deviceRequest.getGeoCode()).append("|");
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        plainText.append(deviceRequest.getAddInfo10());

        String aesEncrypted = cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey());
        // Create json body and pass it to the http request
        JSONObject finalObject = new JSONObject();           
        finalObject.put("requestMsg", aesEncrypted);
        finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
        HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
        response = httpsClient.performRequest(DeviceInfoHelper.submitMeBalanceReqUrl, "POST", finalObject.toString());
        // There is no MC12 comparison in this sender, so every reply, MC12 included, goes to
        // decrypt. A null reply throws at trim and ends as an empty string.
        response = cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());

        } catch (Exception e) {
            Logger.logException(e);
            response ="";
        }
        return response;
    }

    /**
     * Builds only the five request-specific values for bankListUrl and lets post append the 14
     * shared ones, for 19 values in all. The builder work and the shared tail run outside any try,
     * so exceptions there reach the caller.
     */
    public String sendBankListRequest(DeviceRequest deviceRequest, Context context) {
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getTxnRef()).append("|");
        // Here the device id comes from deviceRequest rather than from DeviceInfoHelper as in
        // sendPayTransactionRequest, so the caller must have filled it in.
        plainText.append(deviceRequest.getDeviceId()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        // The trailing pipe after ip is required because post begins by appending the SIM ICCID
        // without a leading separator. Without it, ip and the ICCID would merge into one value.
        plainText.append(deviceRequest.getIp()).append("|");
        // The same builder is passed on and mutated by post; once post has appended its tail, it
        // holds the full message.
        return post(DeviceInfoHelper.bankListUrl, plainText, deviceRequest, context);
    }

    /**
     * Builds eight values: regMerchantTxnId, virtualAddress, bankCode, reqFlag, deviceId, appName
     * and ip after the merchant id. post then appends 14 more, for 22 values, and sends them to
     * accountListUrl.
     */
    public String sendAccountListRequest(DeviceRequest deviceRequest, Context context) {
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getRegMerchantTxnId()).append("|");
        plainText.append(deviceRequest.getVirtualAddress()).append("|");
        plainText.append(deviceRequest.getBankCode()).append("|");
        plainText.append(deviceRequest.getReqFlag()).append("|");
        plainText.append(deviceRequest.getDeviceId()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        // As with every post caller, the builder already ends with a pipe, so post's first value
        // starts a new field.
        return post(DeviceInfoHelper.accountListUrl, plainText, deviceRequest, context);
    }

    /**
     * Builds twelve values, including regRefId, accId, virtualAddress, prFname, secQuestionId,
     * secAnswer and gcmId. post completes them to 26 values and sends them to registerUrl.
     */
    public String sendRegisterRequest(DeviceRequest deviceRequest, Context context) {
        StringBuilder plainText = new StringBuilder();
        plainText.append(deviceRequest.getPgMerchantId()).append("|");
        plainText.append(deviceRequest.getMerchantTxnIdAlt()).append("|");
        plainText.append(deviceRequest.getRegRefId()).append("|");
        plainText.append(deviceRequest.getAccId()).append("|");
        plainText.append(deviceRequest.getVirtualAddress()).append("|");
        plainText.append(deviceRequest.getPrFname()).append("|");
        plainText.append(deviceRequest.getSecQuestionId()).append("|");
        plainText.append(deviceRequest.getSecAnswer()).append("|");
        // gcmId and deviceId come from deviceRequest and are sent as plain text inside the
        // encrypted message. Each must be free of pipes.
        plainText.append(deviceRequest.getGcmId()).append("|");
        plainText.append(deviceRequest.getDeviceId()).append("|");
        plainText.append(deviceRequest.getAppName()).append("|");
        plainText.append(deviceRequest.getIp()).append("|");
        return post(DeviceInfoHelper.registerUrl, plainText, deviceRequest, context);
    }

    // Appends the device block and add1..add10, encrypts, posts, and decrypts the reply ("MC12" as it came, "" on failure).
    private String post(String url, StringBuilder plainText, DeviceRequest deviceRequest, Context context) {
        // A new cipher is created per call and used both to encrypt the request and to decrypt the
        // reply.
        HexAesCipher cipher = new HexAesCipher();
        // The caller's builder is extended in place. It must end with a pipe on entry, and passing
        // the same builder twice would append a second copy of this tail.
        plainText.append(DeviceInfoHelper.getSimIccId(context)).append("|");
        plainText.append(DeviceInfoHelper.getAndroidId(context)).append("|");
        plainText.append(DeviceInfoHelper.getBluetoothAddress(context)).append("|");
        plainText.append(DeviceInfoHelper.getMacAddress(context)).append("|");
        plainText.append(deviceRequest.getAddInfo1()).append("|");
        plainText.append(deviceRequest.getAddInfo2()).append("|");
        plainText.append(deviceRequest.getAddInfo3()).append("|");
        plainText.append(deviceRequest.getAddInfo4()).append("|");
        plainText.append(deviceRequest.getAddInfo5()).append("|");
        plainText.append(deviceRequest.getAddInfo6()).append("|");
        plainText.append(deviceRequest.getAddInfo7()).append("|");
        plainText.append(deviceRequest.getAddInfo8()).append("|");
        plainText.append(deviceRequest.getAddInfo9()).append("|");
        // The 14-value tail has the same shape as the closing part of the longer senders: four
        // device identifiers followed by ten addInfo values, with no pipe after addInfo10.
        plainText.append(deviceRequest.getAddInfo10());
        try {
            JSONObject finalObject = new JSONObject();
            // Encryption happens inside the try, so its failure becomes an empty string. The
            // ciphertext goes into requestMsg without trimming.
            finalObject.put("requestMsg", cipher.encrypt(plainText.toString(), deviceRequest.getMerchantKey()));
            finalObject.put("pgMerchantId", deviceRequest.getPgMerchantId());
            // A fresh client built from raw resource yes_uat_der is created for every request.
            HttpsClient httpsClient = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            String response = httpsClient.performRequest(url, "POST", finalObject.toString());
            // The MC12 comparison ignores case but not surrounding whitespace, matching the
            // senders above.
            if (response != null && response.equalsIgnoreCase("MC12")) {
                return response;
            }
            // A null reply throws at trim and is caught below. Any other reply is decrypted with
            // the same merchant key that encrypted the request.
            return cipher.decrypt(response.trim(), deviceRequest.getMerchantKey());
        } catch (Exception e) {
            // Only exceptions inside the try end here. Failures while appending the tail, above
            // the try, propagate to the caller.
            Logger.logException(e);
            return "";
        }
    }
}
