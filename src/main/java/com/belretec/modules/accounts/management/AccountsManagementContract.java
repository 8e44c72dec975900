/*
 * Declares how the account-management presenter and its screen talk to each other. The view
 * interface lists the display and navigation callbacks that the presenter calls, and most of them
 * receive the shared AppLocalData request object. It also takes on StatusListener's methods.
 */
package com.belretec.modules.accounts.management;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountsManagementContract {

    interface AccountsManagementView extends StatusListener {
        void showAccounts(List<AccountDetails> accounts);
        void showMobileNumber(String mobileNo);
        void showVirtualAddress(String virtualAddress);

        void showUpiRequest(AppLocalData localData);

        void showBalanceRequest(AppLocalData localData);

        void showSetPin(AppLocalData localData);

        void showRemoveAccount(AppLocalData localData);

        void showChangePin(AppLocalData localData);

        void showAddAccount(AppLocalData localData);

        /**
         * Takes no request data, unlike most other navigation callbacks here, which pass
         * AppLocalData.
         */
        void openCollectApproval();

        void showAddAccountRequest(AppLocalData localData);

        void showLinkAccount(AppLocalData localData);
    }


}
