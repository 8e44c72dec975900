/*
 * Declares the presenter and view interfaces for the account list step: the presenter drives
 * registration and account selection, while the view, also a StatusListener, starts other screens,
 * shows messages and ends with an AppLocalData result.
 */
package com.belretec.modules.addaccount.accountlist;

import com.belretec.common.StatusListener;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountListContract {

  interface Presenter {

    void openRegistration(AppLocalData data);
    AppLocalData getData();
    void onRegistrationResult(AppLocalData data);
    void onProceed();
    void selectAccount(int accountIndex);
  }

  interface AccountListView extends StatusListener {

    void submitSelectedAccount();
    void showSelectAccountMessage();
    void showNoAccountsMessage();
    void openRegistrationAccountList(AppLocalData data);
    void showAccounts(List<AccountDetails> accounts);
    void finishWithData(AppLocalData appLocalData);
  }
}
