/*
 * Keeps the AppLocalData shared with PayUsingOtherAppActivity and fills in its request fields
 * before each launch. setData chooses the header content, and validateInput blocks blank input
 * before validateVpa prepares the VPA check. requestCollect builds the collect request from the
 * same object, so values set earlier, such as payerName, travel along.
 */
package com.belretec.modules.checkvpa;

import com.belretec.R;
import com.belretec.common.AppConstants;
import com.belretec.common.CommonUtils;
import com.belretec.common.data.models.AppLocalData;

public class PayUsingOtherAppPresenter {

  PayUsingOtherAppContract.PayUsingOtherAppView view;
  AppLocalData data;

  public PayUsingOtherAppPresenter(PayUsingOtherAppContract.PayUsingOtherAppView view) {
    this.view = view;
  }

  public void requestCollect() {
    data.merchantId = data.mid;
    data.merchantTxnId = data.merchantTxnID;
    data.payerVA = view.getVpaInput();
    data.payeeVA = data.payeePayAddress;
    data.txnNote = data.transactionDesc;
    // Every collect request gets expiry type EXPAFT with expiry time "3".
    data.expiryType = "EXPAFT";
    data.expiryTime = "3";
    view.startCollectRequest(data);
  }

  public void validateInput() {
    if (view.getVpaInput().isEmpty())
      view.showToastFromResource(R.string.yes_sdk_vpa_blank);
    else view.validateVpa();
  }

  public AppLocalData getData() {
    return data;
  }

  public void setData(AppLocalData data) {
    this.data = data;

    // An apiType of transaction_type, in any case, hides the title; null or any other value shows
    // the VPA and mobile labels.
    if (data.apiType != null) {
      if (data.apiType.equalsIgnoreCase("transaction_type")) {
        view.hideTitle();
      } else {
        view.showVpa(data.virtualAddress);
        view.showMobile(data.mobileNo);
      }
    } else {
      view.showVpa(data.virtualAddress);
      view.showMobile(data.mobileNo);
    }
  }

  public void validateVpa() {
    data.virtualAddress = view.getVpaInput();
    data.vaReqtype = AppConstants.VA_REQ_TYPE;
    data.enckey = data.merchantKey;
    // A new transaction id is generated for each validation attempt.
    data.merchantTxnId = CommonUtils.generateTxnId();
    data.merchantId = data.mid;
    view.openVpaCheck(data);
  }


  public void onMobileInfoClicked() {
    view.showMobileTooltip();
  }

  public void onVpaInfoClicked() {
    view.showVpaTooltip();
  }
}
