/*
 * Joins the two halves of the add-account screen. The activity implements AddAccountView and forwards
 * events to Presenter, which keeps AppLocalData and calls back the view to show data or open
 * account submission.
 */
package com.belretec.modules.addaccount;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;

import java.util.List;

public interface AddAccountContract {

    interface Presenter {

        void setAppLocalData(AppLocalData appLocalData);

        AppLocalData getAppLocalData();

        void onBankCodeChanged(String bankCode);

        void onBankSelected(String bankCode);

        void onBankListLoaded(List<BankDetails> bankDetails);

        void onInfoClicked();
    }

    interface AddAccountView extends StatusListener {

        /**
         * The activity returns its virtualAddress here, and the presenter stores it as prFname.
         */
        String getVirtualAddress();

        void onBankSelected(String bankCode);

        void showBankList(List<BankDetails> bankDetails);

        void showVpaInfo();

        void openSubmitAccount(AppLocalData appLocalData);

        void showVpa(String vpa);

        void showMobileNumber(String mobileNumber);
    }
}
