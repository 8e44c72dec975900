package com.belretec.common.data.device;

import android.content.Context;

import com.belretec.R;
import com.belretec.api.utils.HexAesCipher;
import com.belretec.api.utils.HttpsClient;
import com.belretec.common.CommonUtils;
import com.belretec.common.Logger;
import com.belretec.common.data.models.PayDTO;

import org.json.JSONObject;

public class PayRequestBuilder {

    public static String raiseDispute(final PayDTO in, Context context) {
        HexAesCipher hexAesCipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText
                .append(in.getMid()).append("|")
                .append(in.getMerchantKey()).append("|")
                .append(in.getOrderNo()).append("|")
                .append(in.getTrnRefNo()).append("|")
                .append(in.getDiputeType()).append("|")
                .append(in.getDisputeRemark()).append("|")
                .append(in.getAdd1()).append("|")
                .append(in.getAdd2()).append("|")
                .append(in.getAdd3()).append("|")
                .append(in.getAdd4()).append("|")
                .append(in.getAdd5()).append("|")
                .append(in.getAdd6()).append("|")
                .append(in.getAdd7()).append("|")
                .append(in.getAdd8()).append("|")
                .append(in.getAdd9()).append("|")
                .append(in.getAdd10());
        String hex = hexAesCipher.encrypt(plainText.toString(), in.getMerchantKey());
        try {
            JSONObject request = new JSONObject();
            request.put("pgMerchantId", in.getMid());
            request.put("requestMsg", hex);
            HttpsClient client = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            String output = client.performRequest(CommonUtils.raiseDisputesUrl, "POST", request.toString());
            return output;
        } catch (Exception ex) {
            Logger.logException(ex);
            return "";
        }
    }

    public static String queryTransactionStatus(final PayDTO in, Context context) {
        HexAesCipher hexAesCipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText
                .append(in.getMid()).append("|")
                .append(in.getOrderNo()).append("|")
                .append(in.getYblTxnId()).append("|")
                .append(in.getRefId()).append("|")
                .append(in.getAdd1()).append("|")
                .append(in.getAdd2()).append("|")
                .append(in.getAdd3()).append("|")
                .append(in.getAdd4()).append("|")
                .append(in.getAdd5()).append("|")
                .append(in.getAdd6()).append("|")
                .append(in.getAdd7()).append("|")
                .append(in.getAdd8()).append("|")
                .append(in.getAdd9()).append("|")
                .append(in.getAdd10());
        String hex = hexAesCipher.encrypt(plainText.toString(), in.getMerchantKey());
        try {
            JSONObject request = new JSONObject();
            request.put("pgMerchantId", in.getMid());
            request.put("requestMsg", hex);
            HttpsClient client = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            String output = client.performRequest(CommonUtils.transactionStatusUrl, "POST", request.toString());
            return output;
        } catch (Exception ex) {
            Logger.logException(ex);
            return "";
        }
    }

    public static String collectTransaction(final PayDTO in, Context context) {
        HexAesCipher hexAesCipher = new HexAesCipher();
        StringBuilder plainText = new StringBuilder();
        plainText
                .append(in.getMid()).append("|")
                .append(in.getTrnRefNo()).append("|")
                .append(in.getPayerVA()).append("|")
                .append(in.getAmount()).append("|")
                .append(in.getTxnNote()).append("|")
                .append(in.getExpiryType()).append("|")
                .append(in.getExpTime()).append("|")
                .append(in.getMerchCatcode()).append("|")
                .append(in.getPayerAccNo()).append("|")
                .append(in.getPayerIfsc()).append("|")
                .append(in.getPayerMobileNo()).append("|")
                .append(in.getPayerMMID()).append("|")
                .append(in.getPayerAdhar()).append("|")
                .append(in.getPayeeVA()).append("|")
                .append(in.getPayeeAccNo()).append("|")
                .append(in.getPayeeIfsc()).append("|")
                .append(in.getPayeeAdhar()).append("|")
                .append(in.getPayeeMobileNo()).append("|")
                .append(in.getPayeeMMID()).append("|")
                .append(in.getAdd1()).append("|")
                .append(in.getAdd2()).append("|")
                .append(in.getAdd3()).append("|")
                .append(in.getAdd4()).append("|")
                .append(in.getAdd5()).append("|")
                .append(in.getAdd6()).append("|")
                .append(in.getAdd7()).append("|")
                .append(in.getAdd8()).append("|")
                .append(in.getAdd9()).append("|")
                .append(in.getAdd10());
        String hex = hexAesCipher.encrypt(plainText.toString(), in.getMerchantKey());
        try {
            JSONObject request = new JSONObject();
            request.put("pgMerchantId", in.getMid());
            request.put("requestMsg", hex);
            HttpsClient client = new HttpsClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            String output = client.performRequest(CommonUtils.meTransCollectUrl, "POST", request.toString());
            return output;
        } catch (Exception ex) {
            Logger.logException(ex);
            return "";
        }
    }
}
