/*
 * Declares what the account selection presenter may ask of its screen: display calls for the
 * payer's details and the account list, toggles for the proceed button and the
 * pay-through-other-app check box, an error for a missing selection, and one navigation call per
 * follow-on flow, each handed the shared request data.
 */
package com.belretec.modules.accounts.selection;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountSelectionContract {
    /**
     * Package-private, so only classes in this package can implement or use it.
     */
    interface AccountSelectionView extends StatusListener {
        void showAccounts(List<AccountDetails> accountDetail);

        void showVirtualAddress(String vpa);

        void showMobileNumber(String mobileNumber);

        void showAmount(String amount);

        void showPinEntry(AppLocalData data);

        void showMobileInfo();

        void navigateToPaymentConfirm(AppLocalData data);

        void navigateToTransfer(AppLocalData data);

        void navigateToSetPin(AppLocalData data);

        void navigateToPayUsingOtherApp(AppLocalData data);

        void setProceedEnabled(boolean enabled);

        void showSelectAccountError();


        void navigateToLinkAccount(AppLocalData data);

        void navigateToAccountDetails(AppLocalData data);

        void navigateToChangePin(AppLocalData data);

        void navigateToSetPinFlow(AppLocalData data);

        void setupPayThroughOtherAppCheckBox();
    }
}
