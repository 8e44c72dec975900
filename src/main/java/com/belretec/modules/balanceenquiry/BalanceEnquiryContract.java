/*
 * Declares the two callbacks the balance presenter makes: start the balance request, and start
 * device verification.
 */
package com.belretec.modules.balanceenquiry;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AppLocalData;

public class BalanceEnquiryContract {

  interface BalanceEnquiryView extends StatusListener {

    void openBalanceEnquiry(AppLocalData data);
    void verifyDevice();
  }
}
