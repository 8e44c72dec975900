/*
 * Defines the calls between the VPA registration screen and its presenter. The view reports taps
 * and loaded banks, and the presenter answers through RegisterVPAView.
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
     * Through StatusListener, a RegisterVPAView also receives status callbacks. getVirtualAddress must return the
     * full address, or "" when nothing is entered.
     */
    interface RegisterVPAView extends StatusListener {
        String getVirtualAddress();

        void showAllBanks(List<BankDetails> banks);

        void showInvalidVpa();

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
