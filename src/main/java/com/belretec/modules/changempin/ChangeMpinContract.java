/*
 * Declares the two calls ChangeMpinPresenter makes on its screen: start device verification and
 * launch ChangeMpin with data.
 */
package com.belretec.modules.changempin;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AppLocalData;

public class ChangeMpinContract {

  interface ChangeMpinView extends StatusListener {

    void startChangeMpin(AppLocalData data);

    void verifyDevice();
  }
}
