/*
 * Pairs the presenter and the view of the account registration screen. The view reports user input
 * and launches each step, while the presenter holds the request data, the account list and the
 * questions and decides what comes next. Child results reach the presenter through its on...
 * methods, and the presenter replies by calling the view's open and show methods.
 */
package com.belretec.modules.accounts.accountlist;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionModel;

import java.util.List;

public interface AccountListContract {
    interface AccountListPresenter {

        void onRegistrationComplete(AppLocalData appLocalData);

        void setSelectedPosition(int selectedPosition);

        void submit();

        void onSecurityQuestionsReceived(List<SecurityQuestionModel> seqQuesList);

        List<SecurityQuestionModel> getSecurityQuestions();

        AppLocalData getAppLocalData();

        void onAccountsReceived(List<AccountDetails> accList);

        void prepareAndFetchAccounts(AppLocalData appLocalData);

    }

    interface AccountListView extends StatusListener {

        /**
         * Implemented to return the typed security answer.
         */
        String getSecurityAnswer();

        /**
         * Called when there are no accounts to submit.
         */
        void showNoAccountsMessage();

        void showSelectQuestionError();

        void showSelectAccountError();

        void showAnswerError();

        String getSelectedQuestionId();

        void showSecurityQuestions(List<String> secQues);

        void openAccountListScreen(AppLocalData appLocalData);

        void showAccountList(List<AccountDetails> accList);

        void openSecurityQuestionScreen(AppLocalData data);

        void openSubmitRegistrationScreen(AppLocalData data);

        void openSuccessScreen(AppLocalData data);

    }
}
