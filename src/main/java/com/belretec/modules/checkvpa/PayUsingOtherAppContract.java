/*
 * Lists the calls PayUsingOtherAppPresenter makes on its screen: show the VPA and mobile labels,
 * read the typed VPA, show tooltips, hide the title, and launch a VPA check or collect request.
 */
package com.belretec.modules.checkvpa;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AppLocalData;

public class PayUsingOtherAppContract {

  interface PayUsingOtherAppView extends StatusListener {

    void showVpa(String vpa);

    void showMobile(String mobile);

    void validateVpa();

    String getVpaInput();

    void openVpaCheck(AppLocalData data);

    void startCollectRequest(AppLocalData data);

    void showMobileTooltip();

    void showVpaTooltip();

    void hideTitle();
  }
}
