/*
 * Presenter that keeps one AppLocalData for the whole registration and fills it in before each
 * view launch. The account and question lists arrive from the view's results and are kept so
 * submit can check them. The selection index comes from the adapter through the view.
 * onRegistrationComplete copies the returned registration fields back before the success screen
 * opens.
 */
package com.belretec.modules.accounts.accountlist;

import android.text.TextUtils;

import com.belretec.common.CommonUtils;
import com.belretec.common.UiUtil;
import com.belretec.common.Validator;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class AccountListPresenterImpl extends Validator implements AccountListContract.AccountListPresenter {
    private String tag = getClass().getSimpleName();
    AccountListContract.AccountListView view;
    private AppLocalData appData;

    private List<AccountDetails> accounts;

    private List<SecurityQuestionModel> securityQuestions;


    /**
     * Matches the adapter's default selection of row 0, so submitting without a tap uses the first
     * account.
     */
    private int selectedPosition = 0;

    public AccountListPresenterImpl(AccountListContract.AccountListView view) {
        this.view = view;
    }

    @Override
    public AppLocalData getAppLocalData() {
        return appData;
    }

    @Override
    public void prepareAndFetchAccounts(AppLocalData appData) {
        // this.appData and the parameter are the same object, so the writes below change the
        // stored data that getAppLocalData returns.
        this.appData = appData;
        appData.enckey = this.appData.merchantKey;
        appData.reqFlag = "R";
        appData.merchantId = this.appData.mid;
        // Replaced in submitSelectedAccount by a transaction id from UiUtil.
        appData.merchantTxnId = CommonUtils.generateMerchantId();
        appData.gcmId = "wuiheiowehwio";
        view.openAccountListScreen(appData);
    }

    @Override
    public void onAccountsReceived(List<AccountDetails> accList) {
        // Kept for the checks in submit and the accId lookup in submitSelectedAccount; the
        // question fetch is launched right after the list is shown.
        this.accounts = accList;
        view.showAccountList(accList);
        view.openSecurityQuestionScreen(appData);
    }

    @Override
    public List<SecurityQuestionModel> getSecurityQuestions() {
        return this.securityQuestions;
    }

    @Override
    public void onSecurityQuestionsReceived(List<SecurityQuestionModel> seqQuesList) {
        this.securityQuestions = seqQuesList;
        // Names are added in list order, so spinner position i maps back to securityQuestions
        // entry i.
        List<String> secQues = new ArrayList<>();
        for (SecurityQuestionModel sec : seqQuesList) {
            secQues.add(sec.quesName);
        }
        view.showSecurityQuestions(secQues);

    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void submit() {
        if (accounts == null || accounts.isEmpty()) {
            view.showNoAccountsMessage();
            return;
        }
        // Example: three accounts, question and answer filled, selectedPosition 1 with an empty
        // accNo. The test fails, the question and answer branches below are skipped, and
        // showSelectAccountError is shown.
        if ((!TextUtils.isEmpty(view.getSelectedQuestionId()) && (!TextUtils.isEmpty(view.getSecurityAnswer())))
                && (selectedPosition < accounts.size() && !TextUtils.isEmpty(accounts.get(selectedPosition).accNo))) {
            submitSelectedAccount();
        } else {
            // Only the first failing check is reported, in the order question, answer, account.
            if (view.getSelectedQuestionId() == null || (view.getSelectedQuestionId() != null && view.getSelectedQuestionId().isEmpty()))
                view.showSelectQuestionError();
            else if (view.getSecurityAnswer() == null || (view.getSecurityAnswer() != null && view.getSecurityAnswer().isEmpty()))
                view.showAnswerError();
            else if ((selectedPosition >= accounts.size() || TextUtils.isEmpty(accounts.get(selectedPosition).accNo)))
                view.showSelectAccountError();
        }
    }

    public void submitSelectedAccount() {
        appData.secretQuestionId = view.getSelectedQuestionId();
        appData.secQuestionId = view.getSelectedQuestionId();
        appData.secAnswer = view.getSecurityAnswer();
        appData.merchantTxnId = UiUtil.generateTransactionId();
        // accId becomes a string by concatenation, so 42 becomes "42", written to both accountId
        // and accId.
        appData.accountId = accounts.get(selectedPosition).accId + "";
        appData.accId = accounts.get(selectedPosition).accId + "";
        view.openSubmitRegistrationScreen(appData);
    }

    @Override
    public void onRegistrationComplete(AppLocalData appLData) {
        appData.regDate = appLData.regDate;
        appData.regRefId = appLData.regRefId;
        appData.virtualAddress = appLData.virtualAddress;
        // drop the two-character prefix of the mobile number when present
        try {
            // Example: "ab1234" becomes "1234". A value shorter than two characters throws and is
            // copied unchanged, and null stays null.
            appData.mobileNo = appLData.mobileNo.substring(2);
        } catch (Exception e) {
            appData.mobileNo = appLData.mobileNo;
        }
        // add1 is "accountId!accountNumber!bankCode!bankName"
        try {
            // Example: "7!001!X!N" gives accountId 7, accountNumber 001, bankCode X, bankName N.
            // With fewer than four parts, the catch resets accountId and accountNumber from add1
            // and add2, but a bankCode set from a third part stays.
            String[] str = appLData.add1.split("\\!");
            appData.accountId = str[0];
            appData.accountNumber = str[1];
            appData.bankCode = str[2];
            appData.bankName = str[3];
        } catch (Exception e) {
            appData.accountId = appLData.add1;
            appData.accountNumber = appLData.add2;
        }
        view.openSuccessScreen(appData);
    }
}
