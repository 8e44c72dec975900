/*
 * Shows a collect request screen with a three-minute countdown. It builds a payment request from
 * the merchant data in the launching intent, sends it on a background thread, and returns the
 * decrypted pipe-separated reply to the caller as result extras. The presenter created in onCreate
 * sets the order of calls: its constructor calls startTimer, which starts the timer, and then
 * bindData fills in the payer fields and calls submitCollect. The presenter holds the
 * AppLocalData, and the background task reads its merchantKey to decrypt the reply and its add
 * fields for the error result.
 */
package com.belretec.modules.collect.request;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.belretec.R;
import com.belretec.api.utils.HexAesCipher;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.device.PayRequestBuilder;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.PayDTO;

public class CollectRequestActivity extends BaseActivity implements CollectRequestContract.CollectRequestView {

  /**
   * These four fields are filled by CollectRequestActivity_ViewBinding with the views of these ids
   * and set back to null on unbind. The countdown writes the bar and the time text on every tick.
   */
  @BindView(R.id.circularProgressBar)
  ProgressBar circularProgressBar;
  @BindView(R.id.timeTextView)
  TextView timeTextView;
  @BindView(R.id.payerVpaTextView)
  TextView payerVpaTextView;
  @BindView(R.id.payerNameTextView)
  TextView payerNameTextView;

  private CollectRequestPresenter presenter;
  private CountDownTimer countDownTimer;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yes_sdk_activity_collect_request);
    // Creating the presenter starts the countdown at once. bindData then shows the payer and
    // submits straight away, so the request goes out as the screen opens.
    presenter = new CollectRequestPresenter(this);
    presenter.bindData(bundleToAppLocalData(getIntent().getExtras()));
  }

  @Override
  public void startTimer() {

    // Counts down 180000 ms in 1000 ms steps. Each tick shows the whole seconds left, so 179500 ms
    // shows 179, and the bar gets the same seconds count as its progress value.
    countDownTimer = new CountDownTimer(180000, 1000) {

      public void onTick(long millisUntilFinished) {
        timeTextView.setText(getString(R.string.yes_sdk_time_remaining, millisUntilFinished / 1000));
        circularProgressBar.setProgress((int) (millisUntilFinished / 1000));
      }

      // The last tick can leave about one second showing, so the bar is set to zero here.
      public void onFinish() {
        circularProgressBar.setProgress(0);
      }
    }.start();
  }

  /**
   * Runs once a reply other than MC12 arrives, replacing the countdown text with the done string.
   */
  private void stopTimer() {
    countDownTimer.cancel();
    timeTextView.setText(R.string.yes_sdk_done);
  }

  @Override
  protected void onDestroy() {
    countDownTimer.cancel();
    super.onDestroy();
  }

  /**
   * Copies each AppLocalData field into a PayDTO, passing every value through emptyIfNull, and
   * then starts the request task.
   */
  @Override
  public void submitCollect(AppLocalData data) {
    PayDTO payDTO = new PayDTO();

    payDTO.setMid(emptyIfNull(data.mid));
    payDTO.setMerchantKey(emptyIfNull(data.merchantKey));
    payDTO.setTrnRefNo(emptyIfNull(data.merchantTxnId));
    payDTO.setPayerVA(emptyIfNull(data.payerVA));
    payDTO.setAmount(emptyIfNull(data.amount));
    payDTO.setTxnNote(emptyIfNull(data.txnNote));
    payDTO.setExpiryType(emptyIfNull(data.expiryType));
    payDTO.setExpTime(emptyIfNull(data.expiryTime));
    payDTO.setMerchCatcode(emptyIfNull(data.merchantCatCode));
    payDTO.setPayerAccNo(emptyIfNull(data.payerAccntNo));
    payDTO.setPayerIfsc(emptyIfNull(data.payerIFSC));
    payDTO.setPayerMobileNo(emptyIfNull(data.payerMobileNo));
    payDTO.setPayerMMID(emptyIfNull(data.payerMMID));
    payDTO.setPayerAdhar(emptyIfNull(data.payerAadhaarNo));
    payDTO.setPayeeVA(emptyIfNull(data.payeeVA));
    payDTO.setPayeeAccNo(emptyIfNull(data.payeeAccntNo));
    payDTO.setPayeeIfsc(emptyIfNull(data.payeeIFSC));
    payDTO.setPayeeAdhar(emptyIfNull(data.payeeAadhaarNo));
    payDTO.setPayeeMobileNo(emptyIfNull(data.payeeMobileNo));
    payDTO.setPayeeMMID(emptyIfNull(data.payeeMMID));
    // add1 is always the literal "Collect", so a caller's add1 is not sent, although the error
    // result still echoes data.add1 back.
    payDTO.setAdd1("Collect");
    payDTO.setAdd2(emptyIfNull(data.add2));
    payDTO.setAdd3(emptyIfNull(data.add3));
    payDTO.setAdd4(emptyIfNull(data.add4));
    payDTO.setAdd5(emptyIfNull(data.add5));
    payDTO.setAdd6(emptyIfNull(data.add6));
    payDTO.setAdd7(emptyIfNull(data.add7));
    payDTO.setAdd8(emptyIfNull(data.add8));
    payDTO.setAdd9(emptyIfNull(data.add9));
    payDTO.setAdd10(emptyIfNull(data.add10));

    // The request runs off the main thread, and its reply is handled in onPostExecute on the main
    // thread.
    new PaymentRequestTask().execute(payDTO);
  }

  @Override
  public void showPayerVpa(String payerVpa) {
    payerVpaTextView.setText(payerVpa);
  }

  @Override
  public void showPayerName(String payerName) {
    payerNameTextView.setText(payerName);
  }

  /**
   * Does not call super, so the default finish is replaced by cancelTransactionSdk with the
   * presenter's data.
   */
  @Override
  public void onBackPressed() {
    cancelTransactionSdk(presenter.getData());
  }

  /**
   * Sends the PayDTO and returns the raw reply. Any exception is logged and becomes "", which
   * cannot give 17 fields and so always ends in the technical error branch.
   */
  class PaymentRequestTask extends AsyncTask<PayDTO, Void, String> {

    @Override
    protected String doInBackground(PayDTO... request) {
      try {
        return PayRequestBuilder.collectTransaction(request[0], CollectRequestActivity.this);
      } catch (Exception e) {
        Logger.logException(e);
      }
      return "";
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      // A reply equal to MC12, in any letter case, goes to sendSslPinningError; this branch sets
      // no result and does not finish.
      if (result != null && result.equalsIgnoreCase("MC12")) {
        sendSslPinningError();
      } else {
        stopTimer();
        try {
          // The trimmed reply is decrypted with the merchant key the presenter holds.
          String decryptedResponse = (new HexAesCipher().decrypt(result.trim(), presenter.getData().merchantKey));

          // split takes a regex, so the pipe must be escaped. At least 17 fields are needed; the
          // limit -1 keeps trailing empty fields, so a reply whose last add fields are empty is
          // read whole.
          String responseData[] = decryptedResponse.split("\\|", -1);
          Bundle bundle = new Bundle();
          // Fields are read by position, from 0 as orderNo to 16 as add5, so in "A|B|..." A
          // becomes orderNo and B becomes pgMeTrnRefNo.
          bundle.putString("orderNo", responseData[0]);
          bundle.putString("pgMeTrnRefNo", responseData[1]);
          bundle.putString("txnAmount", responseData[2]);
          bundle.putString("status", responseData[3]);
          bundle.putString("statusDesc", responseData[4]);
          bundle.putString("payerVA", responseData[5]);
          bundle.putString("payeeVA", responseData[6]);
          bundle.putString("responsecode", responseData[7]);
          bundle.putString("approvalCode", responseData[8]);
          bundle.putString("npciTxnId", responseData[9]);
          bundle.putString("refId", responseData[10]);
          bundle.putString("custRefNo", responseData[11]);
          bundle.putString("add1", responseData[12]);
          bundle.putString("add2", responseData[13]);
          bundle.putString("add3", responseData[14]);
          bundle.putString("add4", responseData[15]);
          bundle.putString("add5", responseData[16]);
          Intent intent = new Intent();
          intent.putExtras(bundle);
          // Success and failure both return RESULT_OK, so the caller tells them apart by the
          // status extra.
          setResult(Activity.RESULT_OK, intent);
          finish();
        } catch (Exception e) {
          Bundle bundle = new Bundle();
          bundle.putString("orderNo", "");
          bundle.putString("pgMeTrnRefNo", "");
          bundle.putString("txnRefNo", "");
          bundle.putString("status", "MC05");
          bundle.putString("statusDesc", "Technical Error Occurred");
          bundle.putString("add1", presenter.getData().add1);
          bundle.putString("add2", presenter.getData().add2);
          bundle.putString("add3", presenter.getData().add3);
          bundle.putString("add4", presenter.getData().add4);
          bundle.putString("add5", presenter.getData().add5);
          bundle.putString("add6", presenter.getData().add6);
          bundle.putString("add7", presenter.getData().add7);
          bundle.putString("add8", presenter.getData().add8);
          bundle.putString("add9", presenter.getData().add9);
          bundle.putString("add10", presenter.getData().add10);
          Intent intent = new Intent();
          intent.putExtras(bundle);
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      }
    }
  }
}
