package com.belretec.modules.checkvpa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.belretec.common.CommonUtils;
import com.belretec.R;
import com.belretec.api.CheckVirtualAddress;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.modules.collect.request.CollectRequestActivity;

public class PayUsingOtherAppActivity extends BaseActivity
    implements View.OnClickListener, PayUsingOtherAppContract.PayUsingOtherAppView {

  private String tag = getClass().getSimpleName();
  /**
   * Owns the AppLocalData that every handler reads back through getData, so values set in one step
   * travel to later ones.
   */
  PayUsingOtherAppPresenter presenter;

  /**
   * ButterKnife fills these fields through PayUsingOtherAppActivity_ViewBinding, so they must not
   * be private.
   */
  @BindView(R.id.vpaToValidateEditText) EditText vpaToValidateEditText;
  @BindView(R.id.nameTextView) TextView nameTextView;
  @BindView(R.id.bottomButton) Button bottomButton;
  @BindView(R.id.topButton) Button topButton;
  @BindView(R.id.vpaTextView) TextView vpaTextView;
  @BindView(R.id.mobileNumberTextView) TextView mobileNumberTextView;
  @BindView(R.id.infoVpaMobileImageView) ImageView infoVpaMobileImageView;
  @BindView(R.id.infoVpaImageView) ImageView infoVpaImageView;
  @BindView(R.id.openAnotherUpiAppButton) Button openAnotherUpiAppButton;
  @BindView(R.id.titleLayout) RelativeLayout titleLayout;
  @BindView(R.id.orTextView) TextView orTextView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yes_sdk_check_virtual_address);
    AppLocalData data = bundleToAppLocalData(getIntent().getExtras());
    presenter = new PayUsingOtherAppPresenter(this);
    // setData at once either hides the title or fills the VPA and mobile labels from the loaded
    // data.
    presenter.setData(data);
    setClickListeners();
    // Reads isShowCollectOrIntentP2M from the presenter's data, so it must run after setData.
    configureButtons();
  }

  private void configureButtons() {
    // Compared without case; the field must be non-null. ME_COLLECT_AND_INTENT shows the top
    // validate button, "or" text and other-app button and hides the bottom button.
    // ME_COLLECT_INITIATE shows the bottom validate button and hides "or". Any other value hides
    // the top button and shows the bottom validate button. Views not touched keep their layout
    // visibility.
    if (presenter.getData()
        .isShowCollectOrIntentP2M.equalsIgnoreCase("ME_COLLECT_AND_INTENT")) {
      topButton.setVisibility(View.VISIBLE);
      bottomButton.setVisibility(View.GONE);
      orTextView.setVisibility(View.VISIBLE);
      openAnotherUpiAppButton.setVisibility(View.VISIBLE);
      topButton.setText(R.string.yes_sdk_validate);
    } else if (presenter.getData()
        .isShowCollectOrIntentP2M.equalsIgnoreCase("ME_COLLECT_INITIATE")) {
      bottomButton.setText(R.string.yes_sdk_validate);
      bottomButton.setVisibility(View.VISIBLE);
      orTextView.setVisibility(View.GONE);
    } else {
      topButton.setVisibility(View.GONE);
      bottomButton.setText(R.string.yes_sdk_validate);
      bottomButton.setVisibility(View.VISIBLE);
    }
  }

  private void setClickListeners() {
    infoVpaMobileImageView.setOnClickListener(this);
    infoVpaImageView.setOnClickListener(this);
    bottomButton.setOnClickListener(this);
    topButton.setOnClickListener(this);
    openAnotherUpiAppButton.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.infoVpaMobileImageView:
        presenter.onMobileInfoClicked();
        break;
      case R.id.infoVpaImageView:
        presenter.onVpaInfoClicked();
        break;
      case R.id.bottomButton:
        // The button text holds the step: validate text runs validation, and any other text, set
        // after a successful check, requests a collect.
        if (bottomButton.getText().equals(getString(R.string.yes_sdk_validate)))
          presenter.validateInput();
        else
          presenter.requestCollect();
        break;
      case R.id.topButton:
        if (topButton.getText().equals(getString(R.string.yes_sdk_validate)))
          presenter.validateInput();
        else
          presenter.requestCollect();
        break;
      case R.id.openAnotherUpiAppButton:
        openAnotherUpiApp();
        break;
    }
  }

  @Override public void showVpa(String vpa) {
    // A null VPA is shown as an empty value in the colon format string.
    vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
  }

  @Override public void showMobile(String mobile) {
    mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobile)));
  }

  @Override public void validateVpa() {
    presenter.validateVpa();
  }

  @Override public void startCollectRequest(AppLocalData data) {
    showProgressDialog(R.string.yes_sdk_loading);
    AnalyticsTracker.getInstance(getApplicationContext())
        .trackEvent("pay_using_other_upi_apps_collect_direct_api");
    // CollectRequestActivity reads merchantTxnId, so the merchant's merchantTxnID is copied into
    // it before bundling.
    data.merchantTxnId = data.merchantTxnID;
    Intent intent = new Intent(this, CollectRequestActivity.class);
    intent.putExtras(appLocalDataToBundle(data));
    startActivityForResult(intent, 111);
  }

  @Override public String getVpaInput() {
    return vpaToValidateEditText.getText().toString();
  }

  @Override public void openVpaCheck(AppLocalData data) {
    Logger.logDebug(tag, data.toString());
    Intent intent = new Intent(this, CheckVirtualAddress.class);
    intent.putExtras(appLocalDataToBundle(data));
    // Request code 101 sends the outcome to the first branch of onActivityResult.
    this.startActivityForResult(intent, 101);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    hideProgressDialog();
    switch (requestCode) {
      case 101:
        Bundle extras = data.getExtras();
        Logger.logDebug(tag, "status : " + extras.getString("status"));
        Logger.logDebug(tag, "statusDesc : " + extras.getString("statusDesc"));
        // VE and S are handled the same way. The input is locked, the masked name is shown and
        // stored as payerName, and the visible button's text is changed so its next click calls
        // requestCollect. If the bottom button is hidden, the top button becomes the collect
        // button and the other-app button is shown.
        if (extras.getString("status").equals("VE")) {
          AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Validate_VPA");
          vpaToValidateEditText.setFocusable(false);
          nameTextView.setVisibility(View.VISIBLE);
          presenter.getData().payerName = extras.getString("maskName");
          nameTextView.setText(extras.getString("maskName"));
          if (bottomButton.getVisibility() == View.VISIBLE) {
            bottomButton.setText(R.string.yes_sdk_proceed);
          } else {
            topButton.setText(R.string.yes_sdk_initiate_collect_request);
            openAnotherUpiAppButton.setVisibility(View.VISIBLE);
          }
        } else if (extras.getString("status").equals("VN")) {
          // VN only shows an alert and keeps the screen open with the input still editable.
          AlertHelper.showMessage(this, getString(R.string.yes_sdk_vpa_not_available),
              getString(R.string.yes_sdk_okay));
        } else if (extras.getString("status").equals("S")) {
          AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Validate_VPA");
          vpaToValidateEditText.setFocusable(false);
          nameTextView.setVisibility(View.VISIBLE);
          presenter.getData().payerName = extras.getString("maskName");
          nameTextView.setText(extras.getString("maskName"));
          if (bottomButton.getVisibility() == View.VISIBLE) {
            bottomButton.setText(R.string.yes_sdk_proceed);
          } else {
            topButton.setText(R.string.yes_sdk_initiate_collect_request);
            openAnotherUpiAppButton.setVisibility(View.VISIBLE);
          }
        } else {
          // Any other status passes the extras and CheckVirtualAddress's own result code to the
          // caller.
          Intent intent = new Intent();
          intent.putExtras(extras);
          setResult(resultCode, intent);
          finish();
        }
        break;

      case 111:
        Bundle bundle = data.getExtras();
        Logger.logDebug(tag, "status : " + bundle.getString("status"));
        Logger.logDebug(tag, "statusDesc : " + bundle.getString("statusDesc"));
        // Collect request results are forwarded unchanged to the caller.
        finishWithResult(data.getExtras());
        break;
      case 110:
        // A cancelled chooser or payment app cancels the transaction with the presenter's data.
        if (resultCode == RESULT_CANCELED) {
          cancelTransaction(presenter.getData());
        } else {
          String orderId = "";
          String pgData = "";
          String amount = "";
          String txnDate = "";
          String status = "Failure";
          String message = "";
          try {
            // fall back to the result extras when the response string is missing or malformed
            try {
              String response = data.getStringExtra("response");
              orderId = CommonUtils.upiResponseValue(response, "txnId");
              pgData = CommonUtils.upiResponseValue(response, "responseCode");
              txnDate = CommonUtils.upiResponseValue(response, "ApprovalRefNo");
              status = CommonUtils.upiResponseValue(response, "Status");
              amount = CommonUtils.upiResponseValue(response, "txnRef");
            } catch (Exception e) {
              // The fallback reads the extras keys txnID, respCode, approvalNo, status and
              // trnRefNo into the same result slots.
              Bundle dataBundle = data.getExtras();
              orderId = dataBundle.getString("txnID");
              pgData = dataBundle.getString("respCode");
              txnDate = dataBundle.getString("approvalNo");
              status = dataBundle.getString("status");
              amount = dataBundle.getString("trnRefNo");
            }

            Bundle params = new Bundle();
            // Fields the payment app doesn't return are sent as empty strings so the result bundle
            // keeps a fixed set of keys.
            params.putString("pgMeTrnRefNo", "");
            params.putString("orderNo", orderId);
            params.putString("txnAmount", "");
            params.putString("tranAuthdate", "");
            params.putString("status", status);
            params.putString("statusDesc", status);
            params.putString("responsecode", pgData);
            params.putString("approvalCode", txnDate);
            params.putString("payerVA", "");
            params.putString("npciTxnId", "");
            params.putString("refId", amount);
            params.putString("add1", "");
            params.putString("add2", "");
            params.putString("add3", "");
            params.putString("add4", "");
            params.putString("add5", "");
            params.putString("add6", "");
            params.putString("add7", "");
            params.putString("add8", "");
            params.putString("add9", "");
            params.putString("add10", "");
            Intent intent = new Intent();
            intent.putExtras(params);
            // The raw response string is passed along next to the parsed fields.
            intent.putExtra("response", data.getStringExtra("response"));
            // The result code is RESULT_OK whatever the payment outcome; the status and statusDesc
            // fields carry the outcome.
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
          } catch (Exception e) {
            // Reached when even the fallback fails, for example when the result has no extras.
            sendTechnicalError();
          }
        }
        break;
    }
  }

  @Override public void onBackPressed() {
    // Back cancels the transaction with the current data instead of just closing.
    cancelTransaction(presenter.getData());
  }

  @Override public void showMobileTooltip() {
    showAlert(getString(R.string.yes_sdk_tooltip_mobile));
  }

  @Override public void showVpaTooltip() {
    showAlert(getString(R.string.yes_sdk_tooltip_vpa));
  }

  @Override public void hideTitle() {
    titleLayout.setVisibility(View.GONE);
  }

  private void openAnotherUpiApp() {
    try {
      String vpa = "";
      // The payee address is picked in order: payeePayAddress, then the Aadhaar number format,
      // then account with IFSC, then mobile with MMID. The first valid option wins, and if none is
      // valid a toast is shown and nothing is launched.
      if (isValidString(presenter.getData().payeePayAddress)) {
        vpa = presenter.getData().payeePayAddress;
        Logger.logDebug("@VPA", vpa);
      } else if (isValidString(presenter.getData().payeeAadhaarNo)) {
        vpa =
            getString(R.string.yes_sdk_aadhar_vpa, presenter.getData().payeeAadhaarNo);
        Logger.logDebug("@AadhaarNoVPA", vpa);
      } else if (isValidString(presenter.getData().payeeAccntNo) && isValidString(
          presenter.getData().payeeIFSC)) {
        vpa = getString(R.string.yes_sdk_account_ifsc_vpa, presenter.getData().payeeAccntNo,
            presenter.getData().payeeIFSC);
        Logger.logDebug("@AccntNoVPA", vpa);
      } else if (isValidString(presenter.getData().payeeMobileNo) && isValidString(
          presenter.getData().payeeMMID)) {
        vpa = getString(R.string.yes_sdk_mobile_mmid_vpa, presenter.getData().payeeMobileNo,
            presenter.getData().payeeMMID);
        Logger.logDebug("@MobileNoVPA", vpa);
      } else {
        Toast.makeText(this, R.string.yes_sdk_invalid_payee_details, Toast.LENGTH_SHORT).show();
        return;
      }
      // Every value is URI-encoded, mam is sent empty, and an empty refurl is replaced by
      // DEFAULT_REFURL. For example, amount "10.00" becomes am=10.00.
      String urlString = "upi://pay?pa=" + Uri.encode(vpa) + "&pn=" + Uri.encode(presenter.getData().payeeName) + "&mc="
          + Uri.encode(presenter.getData().merchantCatCode) + "&tr=" + Uri.encode(presenter.getData().merchantTxnID) + "&tn="
          + Uri.encode(presenter.getData().transactionDesc) + "&am=" + Uri.encode(presenter.getData().amount) + "&mam=&cu="
          + Uri.encode(presenter.getData().currency) + "&url=" + Uri.encode(presenter.getData().refurl.isEmpty() ? AppConstants.DEFAULT_REFURL : presenter.getData().refurl) + "&";
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri uri = Uri.parse(urlString);
      intent.setData(uri);
      Intent chooser = Intent.createChooser(intent, "Pay with");
      // attempt to start an activity that can handle the Intent
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivityForResult(chooser, 110);
      } else {
        sendNoIntentAppError();
      }
    } catch (Exception e) {
      // Any exception while building or launching the URI, such as a null payee field, ends in a
      // technical error.
      sendTechnicalError();
    }
  }
}
