/*
 * Holds the AppLocalData for the ChangeMpin flow. setData copies mid and merchantKey into
 * merchantId and enckey, then asks the view to verify the device. submit stamps a new transaction
 * id and hands that same object to startChangeMpin.
 */
package com.belretec.modules.changempin;

import com.belretec.common.CommonUtils;
import com.belretec.common.data.models.AppLocalData;

public class ChangeMpinPresenter {

  private ChangeMpinContract.ChangeMpinView view;
  private AppLocalData data;

  public ChangeMpinPresenter(ChangeMpinContract.ChangeMpinView view) {
    this.view = view;
  }

  public AppLocalData getData() {
    return data;
  }

  public void setData(AppLocalData data) {
    this.data = data;
    data.merchantId = data.mid;
    data.enckey = data.merchantKey;
    view.verifyDevice();
  }

  public void submit() {
    data.merchantTxnId = CommonUtils.generateTxnId();
    view.startChangeMpin(data);
  }
}
