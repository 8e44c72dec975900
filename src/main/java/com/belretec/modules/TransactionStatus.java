/*
 * Queries a transaction's status and returns the server's answer to the caller. onCreate reads the
 * merchant credentials, the merchant transaction ID, yblTxnId, a reference ID and ten add-on
 * values from the launching Intent. StatusTask sends them through
 * PayRequestBuilder.queryTransactionStatus on a background thread. It then decrypts the reply with
 * the merchant key and returns 21 pipe-separated fields as RESULT_OK extras. onCreate must fill
 * the fields first, because the fallback result and onBackPressed reuse merchantTxnId and the
 * add-on values. Callers distinguish outcomes by "status": "MC05" for a technical failure, "MC07"
 * for a back press, otherwise the value the server sent.
 */
package com.belretec.modules;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.api.utils.HexAesCipher;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.device.PayRequestBuilder;
import com.belretec.common.data.models.PayDTO;

public class TransactionStatus extends BaseActivity {
	/**
	 * These fields are filled once in onCreate. merchantKey decrypts the reply, and merchantTxnId
	 * plus the add-on values are echoed back in the failure and cancel results.
	 */
	String merchantId;
	String merchantKey;
	String merchantTxnId;
	String yblTxnId;
	String referenceId;
	public String addInfo1;
	public String addInfo2;
	public String addInfo3;
	public String addInfo4;
	public String addInfo5;
	public String addInfo6;
	public String addInfo7;
	public String addInfo8;
	public String addInfo9;
	public String addInfo10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the Intent has no extras, this is null. The fields then stay null, and the PayDTO
		// is built from nulls.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			merchantId = bundle.getString("mid");
			merchantKey = bundle.getString("merchantKey");
			merchantTxnId = bundle.getString("merchantTxnID");

			yblTxnId = bundle.getString("yblTxnId");
			// The extra key is read exactly as "refranceId", the same key used for the reference
			// in the returned extras.
			referenceId =  bundle.getString("refranceId");

			addInfo1=bundle.getString("add1");
			addInfo2=bundle.getString("add2");
			addInfo3=bundle.getString("add3");
			addInfo4=bundle.getString("add4");
			addInfo5=bundle.getString("add5");
			addInfo6=bundle.getString("add6");
			addInfo7=bundle.getString("add7");
			addInfo8=bundle.getString("add8");
			addInfo9=bundle.getString("add9");
			addInfo10=bundle.getString("add10");

			// After these blocks each field is non-null. A missing or empty extra becomes "",
			// except add9 and add10, which become "NA". The true branch re-reads the same value
			// already held.
			if(merchantId!=null && !merchantId.isEmpty() ){
				merchantId=bundle.getString("mid");
			}else{
				merchantId="";
			}
			if(merchantKey!=null && !merchantKey.isEmpty() ){
				merchantKey=bundle.getString("merchantKey");
			}else{
				merchantKey="";
			}
			if(merchantTxnId!=null && !merchantTxnId.isEmpty() ){
				merchantTxnId=bundle.getString("merchantTxnID");
			}else{
				merchantTxnId="";
			}
			if(yblTxnId!=null && !yblTxnId.isEmpty() ){
				yblTxnId=bundle.getString("yblTxnId");
			}else{
				yblTxnId="";
			}
			if(referenceId!=null && !referenceId.isEmpty() ){
				referenceId=bundle.getString("refranceId");
			}else{
				referenceId="";
			}

			if(addInfo1!=null && !addInfo1.isEmpty() ){
				addInfo1=bundle.getString("add1");
			}else{
				addInfo1="";
			}
			if(addInfo2!=null && !addInfo2.isEmpty() ){
				addInfo2=bundle.getString("add2");
			}else{
				addInfo2="";
			}
			if(addInfo3!=null && !addInfo3.isEmpty() ){
				addInfo3=bundle.getString("add3");
			}else{
				addInfo3="";
			}
			if(addInfo4!=null && !addInfo4.isEmpty() ){
				addInfo4=bundle.getString("add4");
			}else{
				addInfo4="";
			}
			if(addInfo5!=null && !addInfo5.isEmpty() ){
				addInfo5=bundle.getString("add5");
			}else{
				addInfo5="";
			}
			if(addInfo6!=null && !addInfo6.isEmpty() ){
				addInfo6=bundle.getString("add6");
			}else{
				addInfo6="";
			}
			if(addInfo7!=null && !addInfo7.isEmpty() ){
				addInfo7=bundle.getString("add7");
			}else{
				addInfo7="";
			}
			if(addInfo8!=null && !addInfo8.isEmpty() ){
				addInfo8=bundle.getString("add8");
			}else{
				addInfo8="";
			}
			// For example, an empty "add9" extra fails the isEmpty test and is sent as "NA", not
			// "".
			if(addInfo9!=null && !addInfo9.isEmpty() ){
				addInfo9=bundle.getString("add9");
			}else{
				addInfo9="NA";
			}
			if(addInfo10!=null && !addInfo10.isEmpty() ){
				addInfo10=bundle.getString("add10");
			}else{
				addInfo10="NA";
			}
		}

		// The merchant transaction ID is carried in the DTO's order-number slot. yblTxnId and the
		// reference ID identify the transaction to query.
		PayDTO parameter = new PayDTO();
		parameter.setMid(merchantId);
		parameter.setMerchantKey(merchantKey);
		parameter.setOrderNo(merchantTxnId);
		parameter.setYblTxnId(yblTxnId);
		parameter.setRefId(referenceId);

		parameter.setAdd1(addInfo1);
		parameter.setAdd2(addInfo2);
		parameter.setAdd3(addInfo3);
		parameter.setAdd4(addInfo4);
		parameter.setAdd5(addInfo5);
		parameter.setAdd6(addInfo6);
		parameter.setAdd7(addInfo7);
		parameter.setAdd8(addInfo8);
		parameter.setAdd9(addInfo9);
		parameter.setAdd10(addInfo10);


		new StatusTask().execute(parameter);
	}

	/**
	 * StatusTask shows a blocking dialog, performs the query on a background thread, and turns the
	 * reply into the activity result on the UI thread.
	 */
	public class StatusTask extends AsyncTask<PayDTO, Void, String> {
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(TransactionStatus.this);
			progressDialog.setMessage("Loading..");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(PayDTO... params) {
			// An exception from the query is logged and leaves result at its initial value.
			// onPostExecute still runs and processes it like any reply.
			String result = "";
			try{
				result = PayRequestBuilder.queryTransactionStatus(params[0],TransactionStatus.this);
			}catch(Exception e){
				Logger.logException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// "MC12", ignoring case, is checked before decryption and routed to the inherited
			// sendSslPinningError. This branch sets no result itself.
			if(result!=null && result.equalsIgnoreCase("MC12")){
				sendSslPinningError();
			}else {
				try {
					// The response is encrypted with the merchant key and holds pipe-separated fields
					HexAesCipher decrypt = new HexAesCipher();
					String data = null;
					String data1[] = null;

					// trim removes surrounding whitespace first. A null reply throws here and
					// reaches the catch below.
					data = decrypt.decrypt(result.trim(), merchantKey);
					// The pipe is escaped because split takes a regex, and trailing empty fields
					// are kept. The reply must yield at least 21 elements (indexes 0 to 20).
					// Otherwise indexing throws and the fallback result is returned.
					data1 = data.split("\\|", -1);
					Bundle resultBundle = new Bundle();
					// Fields map by position. Index 4 is the status and index 5 the status
					// description from the server. Indexes 11 to 20 fill add1 to add10.
					resultBundle.putString("yblRegID", data1[0]);
					resultBundle.putString("merchantTxnID", data1[1]);
					resultBundle.putString("amount", data1[2]);
					resultBundle.putString("txnAuthDate", data1[3]);
					resultBundle.putString("status", data1[4]);
					resultBundle.putString("statusdesc", data1[5]);
					resultBundle.putString("respCode", data1[6]);
					resultBundle.putString("approvalNo", data1[7]);
					resultBundle.putString("payerVA", data1[8]);
					resultBundle.putString("npciTxnId", data1[9]);
					resultBundle.putString("refranceId", data1[10]);
					resultBundle.putString("add1", data1[11]);
					resultBundle.putString("add2", data1[12]);
					resultBundle.putString("add3", data1[13]);
					resultBundle.putString("add4", data1[14]);
					resultBundle.putString("add5", data1[15]);
					resultBundle.putString("add6", data1[16]);
					resultBundle.putString("add7", data1[17]);
					resultBundle.putString("add8", data1[18]);
					resultBundle.putString("add9", data1[19]);
					resultBundle.putString("add10", data1[20]);
					Intent intent = new Intent();
					intent.putExtras(resultBundle);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					Bundle resultBundle = new Bundle();
					resultBundle.putString("yblRegID", "");
					resultBundle.putString("merchantTxnID", merchantTxnId);
					resultBundle.putString("amount", "");
					resultBundle.putString("txnAuthDate", "");
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusdesc", "Technical Error Occured");
					resultBundle.putString("respCode", "");
					resultBundle.putString("approvalNo", "");
					resultBundle.putString("payerVA", "");
					resultBundle.putString("npciTxnId", "");
					resultBundle.putString("refranceId", "");
					resultBundle.putString("add1", addInfo1);
					resultBundle.putString("add2", addInfo2);
					resultBundle.putString("add3", addInfo3);
					resultBundle.putString("add4", addInfo4);
					resultBundle.putString("add5", addInfo5);
					resultBundle.putString("add6", addInfo6);
					resultBundle.putString("add7", addInfo7);
					resultBundle.putString("add8", addInfo8);
					resultBundle.putString("add9", addInfo9);
					resultBundle.putString("add10", addInfo10);
					Intent intent = new Intent();
					intent.putExtras(resultBundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/**
	 * Builds the same shape of result as the failure path, with status "MC07" and statusdesc
	 * "Cancel by user", sets it, then runs super.onBackPressed and calls finish.
	 */
	@Override
	public void onBackPressed() {
		Bundle resultBundle = new Bundle();
		resultBundle.putString("yblRegID","");
		resultBundle.putString("merchantTxnID",merchantTxnId);
		resultBundle.putString("amount","");
		resultBundle.putString("txnAuthDate","");
		resultBundle.putString("status","MC07");
		resultBundle.putString("statusdesc","Cancel by user");
		resultBundle.putString("respCode","");
		resultBundle.putString("approvalNo","");
		resultBundle.putString("payerVA","");
		resultBundle.putString("npciTxnId","");
		resultBundle.putString("refranceId","");
		resultBundle.putString("add1", addInfo1);
		resultBundle.putString("add2", addInfo2);
		resultBundle.putString("add3", addInfo3);
		resultBundle.putString("add4", addInfo4);
		resultBundle.putString("add5", addInfo5);
		resultBundle.putString("add6", addInfo6);
		resultBundle.putString("add7", addInfo7);
		resultBundle.putString("add8", addInfo8);
		resultBundle.putString("add9", addInfo9);
		resultBundle.putString("add10", addInfo10);
		Intent intent = new Intent();
		intent.putExtras(resultBundle);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}
}
