/*
 * Drives the account-management screen through one AppLocalData object and the account list. Each
 * user action fills request fields on that shared object and hands it to one view callback.
 * submitRequest must run first, because it stores the localData that every other action
 * dereferences. setAccounts must run before any index-based action reads accounts. Each action
 * overwrites only some fields, so values set earlier, such as bankCode, stay on the object for
 * later requests.
 */
package com.belretec.modules.accounts.management;

import com.belretec.common.AppConstants;
import com.belretec.common.CommonUtils;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountsManagementPresenter {
    private AccountsManagementContract.AccountsManagementView view;
    private List<AccountDetails> accounts;
    private AppLocalData localData;

    /**
     * Returns the same object that the actions mutate, or null before submitRequest has run.
     */
    public AppLocalData getLocalData() {
        return localData;
    }
    public AccountsManagementPresenter(AccountsManagementContract.AccountsManagementView view) {
        this.view = view;
    }

    /**
     * Keeps the object for later actions, shows its address and number, then fills the fields the
     * first request needs before passing it to showUpiRequest.
     */
    public void submitRequest(AppLocalData localData){
        this.localData = localData;
        view.showVirtualAddress(localData.virtualAddress);

        view.showMobileNumber(localData.mobileNo);

        localData.enckey = localData.merchantKey;
        localData.reqFlag = AppConstants.REQ_FLAG;
        localData.bankCode = "";
        localData.merchantId = localData.mid;
        localData.merchantTxnId = CommonUtils.generateMerchantId();
        localData.gcmId = "wuiheiowehwio";
        localData.whitelistedAccnts = localData.add1;
        view.showUpiRequest(localData);
    }

    /**
     * Stores the list that the index-based actions read and passes it straight to the view for
     * display.
     */
    public void setAccounts(List<AccountDetails> accounts){
        this.accounts = accounts;
        view.showAccounts(this.accounts);
    }

    public void onMobileInfoClicked(){
        view.openCollectApproval();
    }


    /**
     * index must be valid for accounts. For example, an account with accountId 42 at index 1 puts
     * "42" into both accId and accountId, and then a fresh transaction id is generated. merchantId
     * is not set here, so it keeps the value from earlier calls.
     */
    public void requestBalance(int index){
        localData.accId = String.valueOf(accounts.get(index).accountId);
        localData.accountId = localData.accId;
        localData.merchantTxnId = CommonUtils.generateTxnId();
        view.showBalanceRequest(localData);
    }

    public void selectAccount(int index){
        localData.accId = String.valueOf(accounts.get(index).accountId);
        localData.bankCode = accounts.get(index).bankCode;
        localData.bankName = accounts.get(index).bankName;
        localData.accountNumber = String.valueOf(accounts.get(index).accountNumber);
        localData.accountId = localData.accId;
        localData.merchantId = localData.mid;
        localData.merchantTxnId = CommonUtils.generateTxnId();
        localData.returnResult = "N";
        view.showSetPin(localData);
    }

    public void removeAccount(int index){
        localData.accId = String.valueOf(accounts.get(index).accountId);
        localData.accountId = localData.accId;
        localData.merchantId = localData.mid;
        localData.merchantTxnId = CommonUtils.generateTxnId();
        view.showRemoveAccount(localData);
    }

    public void setUpiPin(int index){
        localData.accId = String.valueOf(accounts.get(index).accountId);
        localData.accountId = localData.accId;
        localData.merchantId = localData.mid;
        localData.merchantTxnId = CommonUtils.generateTxnId();
        localData.RegType = "RA";
        view.showChangePin(localData);
    }

    public void changeUpiPin(int index){
        localData.accId = String.valueOf(accounts.get(index).accountId);
        localData.accountId = localData.accId;
        localData.merchantId = localData.mid;
        localData.merchantTxnId = CommonUtils.generateTxnId();
        localData.RegType = "T";
        view.showAddAccount(localData);
    }

    /**
     * Needs no account index, and uses a reference id from generateRefId rather than a transaction
     * id as merchantTxnId.
     */
    public void addAccount(){
        localData.merchantId = localData.mid;
        localData.merchantTxnId = CommonUtils.generateRefId();
        view.showAddAccountRequest(localData);
    }

    public void linkAccount(){
        localData.merchantId = localData.mid;
        localData.merchantTxnId = CommonUtils.generateRefId();
        view.showLinkAccount(localData);
    }
}
