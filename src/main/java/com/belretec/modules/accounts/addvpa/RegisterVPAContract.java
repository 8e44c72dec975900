/*
 * Defines the calls between the VPA registration screen and its presenter. The view reports taps
 * and loaded banks, and the presenter answers through View2.
 */
package com.belretec.modules.accounts.addvpa;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;

import java.util.List;

/**
 * Contract Interface for Registration and its functionality
 */

public interface RegisterVPAContract {
    /**
     * Through StatusListener, a View2 also receives status callbacks. checkNetwork must return the
     * full address, or "" when nothing is entered.
     */
    interface View2 extends StatusListener {
        String checkNetwork();

        void showAllBanks(List<BankDetails> banks);

        void hasNetworkTypeChanged();

        void checkVirtualAddress(String val);

        void openSubmitRegistration(AppLocalData appLocalData);

        void showVpaTooltip();
    }

    /**
     * Each method maps a user or load event to one view call.
     */
    interface Presenter {
        void selectBank(String val);

        void prepareRegistration(AppLocalData appLocalData, String selected);

        void onInfoClicked();

        void onBanksLoaded(List<BankDetails> banks);
    }
}
