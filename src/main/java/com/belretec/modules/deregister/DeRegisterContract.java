/*
 * Lists the calls DeRegisterPresenter makes on its screen; in DeRegisterActivity, showMobileInfo and
 * showSecretQuestionInfo show the two info tooltips.
 */
package com.belretec.modules.deregister;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AppLocalData;

public class DeRegisterContract {

  interface DeRegisterView extends StatusListener {

    void submitAnswer();

    void showMobileInfo();

    void showVpa(String vpa);

    void showMobileNumber(String mobileNumber);

    void openSecretDetails(AppLocalData data);

    void showSecurityQuestion(AppLocalData data);

    /**
     * Returns the current text of the answer field, read both for the empty check and for storing.
     */
    String getSecurityAnswer();

    void openDeregisterProfile(AppLocalData data);

    void showSecretQuestionInfo();

  }

}
