/*
 * Declares the calls CollectRequestPresenter makes on its screen, which also inherits the
 * callbacks of StatusListener.
 */
package com.belretec.modules.collect.request;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AppLocalData;

public class CollectRequestContract {

  interface CollectRequestView extends StatusListener {
    /**
     * Called from the presenter's constructor, before any data is bound.
     */
    void startTimer();

    void submitCollect(AppLocalData data);

    void showPayerVpa(String payerVpa);

    void showPayerName(String payerName);
  }

}
