/*
 * Holds the payment request data and the list of linked accounts for the account selection screen,
 * and turns user actions into view updates and navigation. submitRequest must run first. It stores
 * the request object, shows its details and fills in request fields, and later methods write to
 * that same object before handing it to a navigation call. setAccounts supplies the list, and the
 * selected position is tracked alongside each account's default flag. Each follow-on flow stamps a
 * fresh transaction id from one of three generators before navigating.
 */
package com.belretec.modules.accounts.selection;

import android.text.TextUtils;

import com.belretec.common.AppConstants;
import com.belretec.common.CommonUtils;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountSelectionPresenter {
    private AccountSelectionContract.AccountSelectionView view;
    private AppLocalData appData;

    private List<AccountDetails> accounts;
    /**
     * -1 means no account is selected; otherwise it is an index into accounts.
     */
    private int selectedIndex = -1;

    public AppLocalData getData() {
        return appData;
    }

    public AccountSelectionPresenter(AccountSelectionContract.AccountSelectionView answerView) {
        view = answerView;
    }

    public void submitRequest(AppLocalData data) {
        appData = data;
        view.showVirtualAddress(appData.virtualAddress);
        view.showMobileNumber(appData.mobileNo);
        view.showAmount(CommonUtils.formatAmount(appData.amount));

        // data and appData are the same object here, so these lines fill request fields from
        // values already on it.
        appData.enckey = data.merchantKey;
        appData.reqFlag = AppConstants.REQUEST_FLAG;
        appData.bankCode = "";
        appData.merchantId = data.mid;
        appData.merchantTxnId = CommonUtils.generateMerchantId();
        appData.gcmId = "wuiheiowehwio";
        appData.isShowIntent = data.add2;
        appData.isShowCollectOrIntentP2M = data.add3;

        // Proceed starts disabled when the transaction type is "A", compared ignoring case, and
        // enabled for any other type.
        view.setProceedEnabled(!appData.transactionType.equalsIgnoreCase("A"));
        view.setupPayThroughOtherAppCheckBox();

        view.showPinEntry(appData);
    }

    /**
     * Picks the first account whose default flag is "T". For flags C, T, T this gives 1, and with
     * no "T" or an empty list it stays -1.
     */
    private void updateSelectedIndex(List<AccountDetails> accounts) {
        selectedIndex = -1;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).defAccFlag.equals("T")) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Expects setAccounts to have run and index to be a valid account position. Afterwards exactly
     * one account carries "T" and the rest "C", matching selectedIndex.
     */
    public void selectAccount(int index) {
        selectedIndex = index;
        for (AccountDetails account : accounts) {
            account.defAccFlag = "C";
        }
        accounts.get(index).defAccFlag = "T";
        view.showAccounts(accounts);
    }

    public boolean hasSelectedAccount() {
        return selectedIndex != -1;
    }

    /**
     * Returns the presenter's own list, so flag changes made by selectAccount are visible to the
     * caller.
     */
    public List<AccountDetails> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountDetails> accountDetails) {
        accounts = accountDetails;
        updateSelectedIndex(accountDetails);
        view.showAccounts(accounts);
    }

    public void onMobileInfoClicked() {
        view.showMobileInfo();
    }

    /**
     * Routing order: type "A" goes to transfer, otherwise a non-empty payee address goes to the
     * pay-through-other-app flow, otherwise to payment confirmation.
     */
    public void proceedWithSelectedAccount() {
        if (!hasSelectedAccount()) {
            view.showSelectAccountError();
            return;
        }

        appData.accId = String.valueOf(accounts.get(selectedIndex).accountId);
        appData.accountId = appData.accId;
        appData.merchantId = appData.mid;
        appData.merchantTxnId = appData.merchantTxnID;
        if (appData.transactionType.equalsIgnoreCase("A")) {
            view.navigateToTransfer(appData);
        } else if (!TextUtils.isEmpty(appData.payeePayAddress)) {
            startPayUsingOtherApp();
        } else {
            view.navigateToPaymentConfirm(appData);
        }
    }

    /**
     * Uses the same selection check as proceeding, but always leads to the set-PIN screen with a
     * reference id as the transaction id.
     */
    public void verifySelectedAccount() {
        if (!hasSelectedAccount()) {
            view.showSelectAccountError();
            return;
        }

        appData.accId = String.valueOf(accounts.get(selectedIndex).accountId);
        appData.accountId = appData.accId;
        appData.merchantId = appData.mid;
        appData.merchantTxnId = CommonUtils.generateRefId();
        view.navigateToSetPin(appData);
    }

    public void startPayUsingOtherApp() {
        appData.vaReqtype = AppConstants.VA_REQUEST_TYPE;
        appData.enckey = appData.merchantKey;
        appData.merchantTxnId = CommonUtils.generateTxnId();
        appData.merchantId = appData.mid;
        appData.add2 = "";
        appData.add3 = "";
        view.navigateToPayUsingOtherApp(appData);
    }

    /**
     * index is read straight from accounts, so it must lie within the list. The intent and add
     * fields are cleared before navigating.
     */
    public void linkNewAccount(int index) {
        appData.accId = String.valueOf(accounts.get(index).accountId);
        appData.accountId = appData.accId;
        appData.merchantTxnId = CommonUtils.generateTxnId();
        appData.isShowIntent = "";
        appData.add2 = "";
        appData.isShowCollectOrIntentP2M = "";
        appData.add3 = "";
        view.navigateToLinkAccount(appData);
    }

    public void selectAccountWithBankDetails(int index) {
        appData.accId = String.valueOf(accounts.get(index).accountId);
        appData.accountNumber = String.valueOf(accounts.get(index).accountNumber);
        appData.bankName = accounts.get(index).bankName;
        appData.bankCode = accounts.get(index).bankCode;

        appData.accountId = appData.accId;
        appData.merchantId = appData.mid;
        appData.merchantTxnId = CommonUtils.generateTxnId();
        appData.isShowIntent = "";
        appData.add2 = "";
        appData.isShowCollectOrIntentP2M = "";
        appData.add3 = "";
        appData.returnResult = "N";
        view.navigateToAccountDetails(appData);
    }

    public void startChangePin() {
        appData.merchantId = appData.mid;
        appData.merchantTxnId = CommonUtils.generateRefId();
        appData.isShowIntent = "";
        appData.add2 = "";
        appData.isShowCollectOrIntentP2M = "";
        appData.add3 = "";
        view.navigateToChangePin(appData);
    }

    public void startSetPinFlow() {
        appData.merchantId = appData.mid;
        appData.merchantTxnId = CommonUtils.generateRefId();
        appData.isShowIntent = "";
        appData.add2 = "";
        appData.isShowCollectOrIntentP2M = "";
        appData.add3 = "";
        view.navigateToSetPinFlow(appData);
    }

    /**
     * Only the transaction id is refreshed; the rest of the request stays as submitRequest and
     * later calls left it.
     */
    public void submitTransaction() {
        appData.merchantTxnId = CommonUtils.generateMerchantId();
        view.showPinEntry(appData);

    }
}
