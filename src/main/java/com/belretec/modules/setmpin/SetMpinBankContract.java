/*
 * Groups the two interfaces of the set-MPIN bank-details screen. The view interface supplies the
 * entered card fields and displays errors, info and bank data. The presenter interface validates
 * input and prepares the shared local data.
 */
package com.belretec.modules.setmpin;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AppLocalData;

public class SetMpinBankContract {

    /**
     * Also a StatusListener, so implementers receive whatever status callbacks that interface
     * declares.
     */
    interface SetMpinViewActions extends StatusListener {
        String getLastSixDigits();

        String getExpiryMonth();

        String getExpiryYear();

        void onDebitCardDetailsValid();

        void verifyDevice();

        void showError(int resId);

        /**
         * args fill the format placeholders of the string resource resId.
         */
        void showFormattedError(int resId, Object... args);

        void showVpaMobileInfo();

        void showExpiryInfo();

        void showAccountInfo();

        void setVirtualAddress(String virtualAddress);

        void setMobileNumber(String mobileNo);

        void setBankName(String bankName);

        void setAccountNumber(String accountNumber);

        void proceedWithLocalData(AppLocalData appData);

        void setBankLogo(String bankCode);
    }

    interface SetMpinPresenterActions {
        void validateAndProceed();

        void onVpaMobileInfoClicked();

        AppLocalData getLocalData();

        void setLocalData(AppLocalData data);

        void populateBankDetails();

        void prepareSetMpinData();

        void onExpiryInfoClicked();

        void onAccountInfoClicked();
    }
}
