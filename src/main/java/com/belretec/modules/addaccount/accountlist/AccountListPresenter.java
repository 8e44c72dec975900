/*
 * Presenter for the account list: it prepares the registration request from the incoming data,
 * parses the account list that registration returns, and checks the selection before asking the
 * view to submit. The AppLocalData stored in openRegistration is kept and changed by later calls,
 * so openRegistration must run before onRegistrationResult or getData.
 */
package com.belretec.modules.addaccount.accountlist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.common.CommonUtils;
import com.belretec.common.Validator;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.lang.reflect.Type;
import java.util.List;

public class AccountListPresenter extends Validator implements AccountListContract.Presenter {

  AccountListContract.AccountListView view;
  private AppLocalData data;
  private List<AccountDetails> accounts;
  /**
   * Defaults to the first account, so proceeding without a tap submits index 0 when that account
   * has an account number.
   */
  private int selectedIndex = 0;

  public AccountListPresenter(AccountListContract.AccountListView view) {
    this.view = view;
  }

  @Override
  public AppLocalData getData() {
    return data;
  }

  @Override
  public void openRegistration(AppLocalData data) {
    this.data = data;
    this.data.enckey = this.data.merchantKey;
    this.data.reqFlag = "R";
    this.data.merchantId = this.data.mid;
    this.data.merchantTxnId = CommonUtils.generateMerchantId();
    this.data.gcmId = "wuiheiowehwio";

    view.openRegistrationAccountList(this.data);
  }

  @Override
  public void onRegistrationResult(AppLocalData data) {
    // Only regRefId and accList are read from the result; everything else stays on the data
    // prepared in openRegistration.
    this.data.reqRefId = data.regRefId;

    Type type = new TypeToken<List<AccountDetails>>() {}.getType();
    accounts = new Gson().fromJson(data.accList, type);

    if (accounts == null || accounts.isEmpty()) {
      this.data.status = "F";
      this.data.statusDesc = "No accounts found";
      view.finishWithData(this.data);
    } else {
      view.showAccounts(accounts);
    }
  }

  @Override
  public void selectAccount(int index) {
    selectedIndex = index;
  }

  @Override
  public void onProceed() {

    if (accounts == null || accounts.isEmpty()) {
      view.showNoAccountsMessage();
    } else if (selectedIndex >= accounts.size() || TextUtils.isEmpty(accounts.get(selectedIndex).accNo)) {
      view.showSelectAccountMessage();

    } else {
      view.submitSelectedAccount();
    }
  }
}
