/*
 * Screen that lists a user's accounts and submits the chosen one. On creation it hands the intent
 * extras to AccountListPresenter, which sends them back through openRegistrationAccountList to
 * start the registration screen under request code 101. That result either goes to the presenter,
 * which shows the accounts or finishes, or ends the screen. Proceed asks the presenter to validate
 * the selection, and submitAccount then starts the submit screen under request code 115, whose
 * reply is passed back when this screen finishes.
 */
package com.belretec.modules.addaccount.accountlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.belretec.R;
import com.belretec.api.RegistrationAccountList;
import com.belretec.api.SubmitAccount;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.modules.accounts.accountlist.AddAccountRecyclerAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAccountActivity extends BaseActivity
                             implements View.OnClickListener,
                                        AddAccountRecyclerAdapter.AccountSelectionListener, AccountListContract.AccountListView {

  @BindView(R.id.accountsRecyclerView) RecyclerView accountsRecyclerView;
  @BindView(R.id.proceedButton) Button proceedButton;
  @BindView(R.id.foundAccountsTitleTextView) TextView foundAccountsTitleTextView;

  AccountListContract.Presenter presenter;
  AddAccountRecyclerAdapter accountAdapter;
  private String logTag = this.getClass().getSimpleName();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yes_sdk_activity_submit_account_acclist);

    setupListeners();

    AppLocalData data = bundleToAppLocalData(getIntent().getExtras());
    presenter = new AccountListPresenter(this);
    // The account list stays empty until the 101 result arrives and the presenter calls
    // showAccounts.
    presenter.openRegistration(data);
  }

  private void setupListeners() {
    proceedButton.setOnClickListener(this);
  }

  @Override
  public void openRegistrationAccountList(AppLocalData data) {

    Logger.logDebug(logTag, data.toString());

    Intent intent = new Intent(this, RegistrationAccountList.class);
    intent.putExtras(appLocalDataToBundle(data));

    // Request code 101 routes the reply to the registration branch of onActivityResult.
    startActivityForResult(intent, 101);
  }

  @Override
  public void showAccounts(List<AccountDetails> accounts) {

    foundAccountsTitleTextView.setVisibility(View.VISIBLE);
    // The adapter reports taps back through onAccountSelected and also holds the selected id that
    // submitAccount later sends.
    accountAdapter = new AddAccountRecyclerAdapter(accounts, this);
    accountsRecyclerView.setNestedScrollingEnabled(false);
    accountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    accountsRecyclerView.setAdapter(accountAdapter);
  }

  @Override
  public void showNoAccountsMessage() {
    showToast("No accounts to select");
  }

  @Override
  public void finishWithData(AppLocalData data) {
    finishWithResult(appLocalDataToBundle(data));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Runs for every request code, closing the dialog that submitAccount opens before starting the
    // 115 request.
    hideProgressDialog();
    try {
      switch (requestCode) {

        case 101:

          Bundle registrationResult = data.getExtras();
          Logger.logDebug(logTag, "status : "+registrationResult.getString("status"));
          Logger.logDebug(logTag, "statusDesc : "+registrationResult.getString("statusDesc"));

          // Status S passes the reply to the presenter; MT20 shows statusDesc and finishes only
          // once the user confirms; any other status finishes at once with the reply as the
          // result.
          if (registrationResult.getString("status").equals("S")) {

            presenter.onRegistrationResult(bundleToAppLocalData(registrationResult));

            Logger.logDebug(logTag, "accList : "+registrationResult.getString("accList"));

          } else if (registrationResult.getString("status").equals("MT20")) {

            AlertHelper.showConfirmNoNeutral(this, registrationResult.getString("statusDesc"), "OK", new DialogCallback() {
              @Override
              public void onConfirm() {
                finishWithResult(registrationResult);
              }

              @Override
              public void onCancel() {
              }
            });

          } else {

            finishWithResult(registrationResult);
          }
          break;

        case 115:

          Bundle submitAccountResult = data.getExtras();
          Logger.logDebug(logTag, "status : "+submitAccountResult.getString("status"));
          Logger.logDebug(logTag, "statusDesc : "+submitAccountResult.getString("statusDesc"));

          // Only a successful submit is tracked, but every status, success or not, is returned
          // through finishWithResult.
          if (submitAccountResult.getString("status").equals("S")) {

            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(getApplicationContext());
            analyticsTracker.trackEvent("Add_Account");

          }

          finishWithResult(submitAccountResult);
          break;

        default:
          break;
      }
    } catch (Exception e) {

      sendTechnicalError();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showSelectAccountMessage() {
    showToast("Please Select Account");
  }

  @Override
  public void submitSelectedAccount() {
    submitAccount();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {

      case R.id.proceedButton:
        presenter.onProceed();
        break;
    }
  }

  private void submitAccount() {

    // Reuses the presenter's data object, so the values set in openRegistration and the reqRefId
    // from registration go out with the submit request.
    AppLocalData dataToSend = presenter.getData();

    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("accountId", accountAdapter.getSelectedAccountId());
      jsonArray.put( jsonObject);
      // accList becomes a one-element JSON array holding an object with the adapter's selected id
      // under accountId; if put fails, accList keeps its earlier value.
      dataToSend.accList = jsonArray.toString();
    } catch (JSONException je) {
      // pass exception
    }

    showProgressDialog(R.string.yes_sdk_loading);

    Intent intent = new Intent(getApplicationContext(), SubmitAccount.class);
    intent.putExtras(appLocalDataToBundle(dataToSend));
    startActivityForResult(intent, 115);
  }

  @Override
  public void onAccountSelected(int accountIndex) {
    presenter.selectAccount(accountIndex);
  }

  @Override
  public void onBackPressed() {
    // Back press cancels with the presenter's data instead of closing the screen directly.
    cancelTransaction(presenter.getData());
  }
}
