/*
 * Asks the server to raise a dispute on a transaction and hands the reply back to the calling
 * screen. onCreate reads merchant credentials, transaction references, the dispute type and
 * remark, and ten add-on values from the launching Intent, then packs them into a PayDTO.
 * DisputeTask sends the PayDTO through PayRequestBuilder.raiseDispute off the main thread. The
 * reply is decrypted with the same merchant key, split on pipes and returned as result extras
 * before the activity finishes. Every exit (success, technical failure or key press) uses
 * RESULT_OK, so the caller can tell outcomes apart only by the "status" extra.
 */
package com.belretec.modules;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belretec.api.utils.HexAesCipher;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.device.PayRequestBuilder;
import com.belretec.common.data.models.PayDTO;

import java.io.InputStream;

public class RaiseDisputeActivity extends BaseActivity {
	static InputStream inputStream = null;
	/**
	 * These fields are filled once in onCreate. They are read again on the main thread:
	 * merchantKey in onPostExecute for decryption, and the add-on values in both fallback results.
	 */
	String merchantId;
	String merchantKey;
	String merchantTxnId;
	String trnRefNo;
	String disputeType;
	String disputeRemark;
	/**
	 * The ten add-on values are sent in the request and echoed back unchanged in the failure and
	 * cancel results. The caller therefore gets its own values back even when the reply cannot be
	 * read.
	 */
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
		// getExtras returns null when the Intent carries no extras. In that case every field stays
		// null and the PayDTO below is built from nulls.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			merchantId=bundle.getString("mid");
			merchantKey=bundle.getString("merchantKey");
			merchantTxnId=bundle.getString("merchantTxnID");
			trnRefNo=bundle.getString("trnRefNo");
			// The extra key is read exactly as "diputeType". A caller sending any other spelling
			// ends up with an empty disputeType.
			disputeType=bundle.getString("diputeType");
			disputeRemark=bundle.getString("disputeRemark");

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


			// After these blocks every field is non-null. A missing or empty extra becomes "",
			// except add9 and add10, which become "NA". Re-reading the bundle in the true branch
			// yields the value already held.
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
			if(trnRefNo!=null && !trnRefNo.isEmpty() ){
				trnRefNo=bundle.getString("trnRefNo");
			}else{
				trnRefNo="";
			}
			if(disputeType!=null && !disputeType.isEmpty() ){
				disputeType=bundle.getString("diputeType");
			}else{
				disputeType="";
			}
			if(disputeRemark!=null && !disputeRemark.isEmpty() ){
				disputeRemark=bundle.getString("disputeRemark");
			}else{
				disputeRemark="";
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
			// For example, if there is no "add9" key, getString returns null, the test fails, and
			// addInfo9 becomes "NA".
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

		PayDTO parameter = new PayDTO();
		parameter.setMid(merchantId);
		parameter.setMerchantKey(merchantKey);
		parameter.setOrderNo(merchantTxnId);
		parameter.setTrnRefNo(trnRefNo);
		parameter.setDiputeType(disputeType);
		parameter.setDisputeRemark(disputeRemark);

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

		// The task runs asynchronously. The activity shows only the progress dialog until
		// onPostExecute sets the result and finishes it.
		new DisputeTask().execute(parameter);
	}


	/**
	 * DisputeTask shows a blocking dialog, performs the request on a background thread, and
	 * converts the reply into the activity result on the UI thread.
	 */
	public class DisputeTask extends AsyncTask<PayDTO, Void, String> {
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(RaiseDisputeActivity.this);
			progressDialog.setMessage("Loading..");
			progressDialog.setIndeterminate(false);
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(PayDTO... params) {

			// Any exception from raiseDispute is logged and leaves result at its initial value.
			// onPostExecute still runs and handles that value like any other reply.
			String result = "";
			try{
				result = PayRequestBuilder.raiseDispute(params[0],RaiseDisputeActivity.this);
			}catch(Exception e){
				Logger.logException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A reply equal to "MC12", ignoring case, is checked before any decryption and routed
			// to the inherited sendSslPinningError. No result is set here on that path.
			if(result!=null && result.equalsIgnoreCase("MC12")){
				sendSslPinningError();
			}else {
				try{
					// The response is encrypted with the merchant key and holds pipe-separated fields
					HexAesCipher decrypt = new HexAesCipher();
					String data = null;
					// trim removes surrounding whitespace before decryption. A null result throws
					// at this point and lands in the catch below.
					data = decrypt.decrypt(result.trim(),merchantKey);
					// split takes a regex, so the pipe must be escaped; the limit -1 keeps trailing
					// empty strings: "a|b||" splits into four elements. The reply needs at least 15
					// fields (indexes 0 to 14). With fewer, indexing throws and the catch builds
					// the fallback result.
					String data1[] = data.split("\\|", -1);

					Bundle resultBundle = new Bundle();
					// Fields map by position. For example, "R|Y|T|S|D|..." puts R into
					// merchantRefTxnID, Y into yblRegID, T into txnRefNo, S into status and D into
					// expResolutiondate. Indexes 5 to 14 fill add1 to add10.
					resultBundle.putString("merchantRefTxnID",data1[0]);
					resultBundle.putString("yblRegID",data1[1]);
					resultBundle.putString("txnRefNo",data1[2]);
					resultBundle.putString("status",data1[3]);
					resultBundle.putString("expResolutiondate",data1[4]);

					resultBundle.putString("add1", data1[5]);
					resultBundle.putString("add2", data1[6]);
					resultBundle.putString("add3", data1[7]);
					resultBundle.putString("add4", data1[8]);
					resultBundle.putString("add5", data1[9]);
					resultBundle.putString("add6", data1[10]);
					resultBundle.putString("add7", data1[11]);
					resultBundle.putString("add8", data1[12]);
					resultBundle.putString("add9", data1[13]);
					resultBundle.putString("add10", data1[14]);

					Intent intent = new Intent();
					intent.putExtras(resultBundle);
					setResult(RESULT_OK, intent);
					finish();

				}catch(Exception e){
					Bundle resultBundle = new Bundle();
					resultBundle.putString("merchantRefTxnID","");
					resultBundle.putString("yblRegID","");
					resultBundle.putString("txnRefNo","");
					resultBundle.putString("status","MC05");
					resultBundle.putString("expResolutiondate","");
					resultBundle.putString("statusdesc","Technical Error Occured");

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
	 * This fires for any key, not only back. It returns status "MC07" with statusdesc "Cancel by
	 * user" and the request's add-on values. It then calls finish and still passes the event to
	 * super, so the default key handling also runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Bundle resultBundle = new Bundle();
		resultBundle.putString("merchantRefTxnID","");
		resultBundle.putString("yblRegID","");
		resultBundle.putString("txnRefNo","");
		resultBundle.putString("status","MC07");
		resultBundle.putString("expResolutiondate","");
		resultBundle.putString("statusdesc","Cancel by user");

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
		return super.onKeyDown(keyCode, event);
	}

}
