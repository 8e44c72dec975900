/*
 * Holds the balance request data: loadData stores it, copies mid and merchantKey into merchantId
 * and enckey, then asks the view to verify the device; requestBalance, called later, adds a fresh
 * transaction id and starts the enquiry.
 */
package com.belretec.modules.balanceenquiry;

import com.belretec.common.CommonUtils;
import com.belretec.common.data.models.AppLocalData;

public class BalanceEnquiryPresenter {
  private BalanceEnquiryContract.BalanceEnquiryView view;
  private AppLocalData data;

  public BalanceEnquiryPresenter(BalanceEnquiryContract.BalanceEnquiryView view) {
    this.view = view;
  }

  public AppLocalData getData() {
    return data;
  }

  public void loadData(AppLocalData appLocalData) {
    this.data = appLocalData;
    data.merchantId = data.mid;
    data.enckey = data.merchantKey;

    view.verifyDevice();
  }

  public void requestBalance() {
    data.merchantTxnId = CommonUtils.generateTxnId();
    view.openBalanceEnquiry(data);
  }
}
