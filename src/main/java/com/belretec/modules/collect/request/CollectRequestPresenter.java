/*
 * Holds the collect request data and drives the screen. Construction calls startTimer at once,
 * and bindData stores the data, shows the payer's address and name, and then submits.
 */
package com.belretec.modules.collect.request;

import com.belretec.common.data.models.AppLocalData;

public class CollectRequestPresenter {

  private CollectRequestContract.CollectRequestView view;

  private AppLocalData data;

  public CollectRequestPresenter(CollectRequestContract.CollectRequestView view) {
    this.view = view;
    view.startTimer();
  }

  public AppLocalData getData() {
    return data;
  }

  /**
   * Needs non-null data. The reply handling reads this data back later through getData.
   */
  public void bindData(AppLocalData data) {
    this.data = data;
    view.showPayerVpa(data.payerVA);
    view.showPayerName(data.payerName);
    view.submitCollect(data);
  }

}
