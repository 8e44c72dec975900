/*
 * Runs a deregistration screen through two launched steps. On creation the presenter stamps a new
 * transaction id and opens SecretDetails with request 102, whose reply carries a JSON list of
 * security questions; the first of these is shown. When the user enters an answer and proceeds,
 * the presenter stamps another id and opens DeregisterProfile with request 101. A status of S
 * there is passed back to the caller, and anything else is shown as an alert. The presenter owns
 * the AppLocalData that both steps share.
 */
package com.belretec.modules.deregister;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.DeregisterProfile;
import com.belretec.api.SecretDetails;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionDetails;

import java.lang.reflect.Type;
import java.util.List;

public class DeRegisterActivity extends BaseActivity implements View.OnClickListener, DeRegisterContract.DeRegisterView {

  private static final String TAG = DeRegisterActivity.class.getSimpleName();

  @BindView(R.id.securityQuestionTitleTextView)
  TextView securityQuestionTitleTextView;
  @BindView(R.id.securityAnswerEditText)
  EditText securityAnswerEditText;
  @BindView(R.id.proceedButton)
  Button proceedButton;
  @BindView(R.id.vpaTextView)
  TextView vpaTextView;
  @BindView(R.id.mobileNumberTextView)
  TextView mobileNumberTextView;
  @BindView(R.id.infoVpaMobileImageView)
  ImageView infoVpaMobileImageView;
  @BindView(R.id.infoSecurityQuestionImageView)
  ImageView infoSecurityQuestionImageView;

  DeRegisterPresenter presenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yes_sdk_activity_deregister);
    AppLocalData data = bundleToAppLocalData(getIntent().getExtras());
    presenter = new DeRegisterPresenter(this);
    presenter.bindData(data);
    setClickListeners();
  }

  private void setClickListeners() {
    infoVpaMobileImageView.setOnClickListener(this);
    infoSecurityQuestionImageView.setOnClickListener(this);
    proceedButton.setOnClickListener(this);
  }

  /**
   * Each of the three views hands off to the presenter, which decides what the screen does; any
   * other id is ignored.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.infoSecurityQuestionImageView:
        presenter.onSecurityInfoClicked();
        break;
      case R.id.infoVpaMobileImageView:
        presenter.onMobileInfoClicked();
        break;
      case R.id.proceedButton:
        presenter.onProceedClicked();
        break;
    }
  }

  /**
   * This method and showSecretQuestionInfo show the mobile tooltip and the secret question tooltip,
   * reached from the two info icons.
   */
  @Override
  public void showMobileInfo() {
    showAlert(getString(R.string.yes_sdk_tooltip_mobile));
  }

  @Override
  public void showSecretQuestionInfo() {
    showAlert(getString(R.string.yes_sdk_tooltip_your_secret_question));
  }

  /**
   * The presenter calls this only after finding the answer non-empty, and it hands straight back
   * to presenter.submitAnswer.
   */
  @Override
  public void submitAnswer() {
    presenter.submitAnswer();
  }

  @Override
  public void showVpa(String vpa) {
    // A missing value passes through emptyIfNull before it is formatted into
    // yes_sdk_colon_before_text.
    vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
  }

  @Override
  public void showMobileNumber(String mobileNumber) {
    mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNumber)));
  }

  @Override
  public void openSecretDetails(AppLocalData data) {
    Logger.logDebug(TAG, data.toString());
    Intent intent = new Intent(this, SecretDetails.class);
    intent.putExtras(appLocalDataToBundle(data));
    // Request code 102 sends the reply to the security question branch of onActivityResult.
    startActivityForResult(intent, 102);
  }

  @Override
  public void showSecurityQuestion(AppLocalData data) {
    securityQuestionTitleTextView.setText(data.secretQuestion);
  }

  @Override
  public String getSecurityAnswer() {
    return securityAnswerEditText.getText().toString();
  }

  @Override
  public void openDeregisterProfile(AppLocalData data) {
    Logger.logDebug(TAG, data.toString());
    Intent intent = new Intent(this, DeregisterProfile.class);
    intent.putExtras(appLocalDataToBundle(data));
    // Request code 101 sends the reply to the deregistration result branch.
    startActivityForResult(intent, 101);
  }

  /**
   * A null data intent or a missing status throws, and the catch turns that into
   * sendTechnicalError, as happens when a launched screen closes without a result. Any other
   * request code only hides the progress dialog.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    hideProgressDialog();
    try {
      switch (requestCode) {
        case 101:
          hideProgressDialog();
          Bundle extras = data.getExtras();
          Logger.logDebug(TAG, "status : " + extras.getString("status"));
          Logger.logDebug(TAG, "statusDesc : " + extras.getString("statusDesc"));
          // Any status other than S keeps this screen open, tracks Deregister_Submit and shows the
          // description, so the user can answer again.
          if (!extras.getString("status").equals("S")) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Deregister_Submit");
            showAlert(extras.getString("statusDesc"));
          } else {
            Intent intent = new Intent();
            intent.putExtras(extras);
            // On S, the launched screen's extras and result code pass unchanged to this screen's
            // caller.
            setResult(resultCode, intent);
            finish();
          }
          break;

        case 102:
          hideProgressDialog();
          extras = data.getExtras();
          if (extras.getString("status").equals("S")) {
            // The anonymous TypeToken subclass keeps the generic List of SecurityQuestionDetails
            // type, so Gson builds that list from the seQueList JSON.
            Type listType = new TypeToken<List<SecurityQuestionDetails>>() {
            }.getType();
            List<SecurityQuestionDetails> securityQuestionDetailsList =
                new Gson().fromJson(extras.getString("seQueList"), listType);
            // An empty list, or a null one from a missing seQueList, makes applySecurityQuestion
            // throw, and the catch reports that as a technical error.
            presenter.applySecurityQuestion(securityQuestionDetailsList);
          } else {
            showAlert(extras.getString("statusDesc"));
          }
          break;
      }

    } catch (Exception e) {
      sendTechnicalError();
    }
  }

  /**
   * Uses cancelTransaction in place of the default finish.
   */
  @Override
  public void onBackPressed() {
    cancelTransaction(presenter.getData());
  }

}
