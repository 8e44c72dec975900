/*
 * Keeps the deregistration data and decides the screen's next step. Binding stamps a transaction
 * id and asks for the security questions, and the first question is applied when they arrive. A
 * non-empty answer is copied into the data before the profile step opens.
 */
package com.belretec.modules.deregister;

import com.belretec.R;
import com.belretec.common.CommonUtils;
import com.belretec.common.Validator;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionDetails;

import java.util.List;

public class DeRegisterPresenter extends Validator {

  DeRegisterContract.DeRegisterView view;
  AppLocalData data;

  public DeRegisterPresenter(DeRegisterContract.DeRegisterView view) {
    this.view = view;
  }

  public void onMobileInfoClicked() {
    view.showMobileInfo();
  }

  public void onSecurityInfoClicked() {
    view.showSecretQuestionInfo();
  }

  public void onProceedClicked() {
    // An empty answer shows a toast and stops; a single space counts as non-empty and goes
    // through.
    if (view.getSecurityAnswer().isEmpty()) {
      view.showToastFromResource(R.string.yes_sdk_answer_security_question_error);
    } else {
      view.submitAnswer();
    }
  }

  public AppLocalData getData() {
    return data;
  }

  public void bindData(AppLocalData data) {
    this.data = data;
    // A fresh id is made here for the question request and again in submitAnswer, so each launched
    // step gets its own.
    data.merchantTxnId = CommonUtils.generateTxnId();
    view.showVpa(data.virtualAddress);
    view.showMobileNumber(data.mobileNo);
    view.openSecretDetails(data);
  }

  public void applySecurityQuestion(List<SecurityQuestionDetails> securityQuestionDetailsList) {
    // Only the first question is used, and an empty list throws IndexOutOfBoundsException to the
    // caller.
    data.secretQuestionId = securityQuestionDetailsList.get(0).secQid;
    data.secretQuestion = securityQuestionDetailsList.get(0).quesdtls;
    view.showSecurityQuestion(data);
  }


  public void submitAnswer() {
    // The answer goes into both secretAns and secretQuestionAnswer, and the merchant key is copied
    // into enckey, before the data goes to the profile step.
    data.secretAns = view.getSecurityAnswer();
    data.secretQuestionAnswer = view.getSecurityAnswer();
    data.merchantTxnId = CommonUtils.generateTxnId();
    data.enckey = data.merchantKey;
    view.openDeregisterProfile(data);
  }
}
