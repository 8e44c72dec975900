/*
 * Holds the AppLocalData shared by reference with the activity and turns view events into calls
 * back on the view. setAppLocalData must run before any bank event, because onBankCodeChanged and
 * onBankSelected write into that object.
 */
package com.belretec.modules.addaccount;

import com.belretec.common.Validator;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;

import java.util.List;

public class AddAccountPresenter extends Validator implements AddAccountContract.Presenter {

    private String tag = getClass().getSimpleName();

    AddAccountContract.AddAccountView view;

    AppLocalData appLocalData;

    public AddAccountPresenter(AddAccountContract.AddAccountView view) {
        this.view = view;
    }

    @Override
    public AppLocalData getAppLocalData() {
        return appLocalData;
    }

    @Override
    public void setAppLocalData(AppLocalData appLocalData) {
        this.appLocalData = appLocalData;
        // Pushes the VPA and mobile number to the screen on every call.
        view.showVpa(appLocalData.virtualAddress);
        view.showMobileNumber(appLocalData.mobileNo);
    }

    @Override
    public void onBankCodeChanged(String bankCode) {
        appLocalData.bankCode = bankCode;
        view.onBankSelected(bankCode);
    }

    @Override
    public void onBankSelected(String bankCode) {
        // Each selection sets reqFlag to "R" and copies the view's getVirtualAddress value
        // into prFname. This happens before the same instance goes to openSubmitAccount.
        appLocalData.reqFlag = "R";
        appLocalData.bankCode = bankCode;
        appLocalData.prFname = view.getVirtualAddress();

        view.openSubmitAccount(appLocalData);
    }

    @Override
    public void onBankListLoaded(List<BankDetails> bankDetails) {
        view.showBankList(bankDetails);
    }

    @Override
    public void onInfoClicked() {
        view.showVpaInfo();
    }
}
