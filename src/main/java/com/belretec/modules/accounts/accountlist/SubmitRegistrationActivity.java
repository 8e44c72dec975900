/*
 * Screen that drives account registration as a chain of child activities started for a result,
 * with the presenter choosing each next step. Startup fetches accounts (request 101), and success
 * fills the account list and fetches security questions (102), which reveals the question and
 * answer section. The proceed button asks the presenter to validate and submit (103), and a
 * successful registration opens the success screen (104), whose result ends this screen. Every
 * step passes an AppLocalData as intent extras, and a non-success status ends the screen with the
 * child's extras. State carried between steps is the regRefId from 101 and the extras saved from
 * 103.
 */
package com.belretec.modules.accounts.accountlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.RegistrationAccountList;
import com.belretec.api.SecurityQuestion;
import com.belretec.api.SubmitRegisterAccount;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.Logger;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionModel;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.modules.accounts.addvpa.SuccessVpaActivity;

import java.lang.reflect.Type;
import java.util.List;

public class SubmitRegistrationActivity extends BaseActivity implements View.OnClickListener, AddAccountRecyclerAdapter.AccountSelectionListener, AccountListContract.AccountListView {
    private String logTag = getClass().getSimpleName();

    @BindView(R.id.accountsRecyclerView)
    RecyclerView accountsRecyclerView;
    @BindView(R.id.securityAnswerEditText)
    EditText securityAnswerEditText;
    @BindView(R.id.proceedButton)
    Button proceedButton;
    @BindView(R.id.secQuestionSpinner)
    Spinner secQuestionSpinner;
    @BindView(R.id.securityLayout)
    LinearLayout securityLayout;

    AddAccountRecyclerAdapter adapter;
    AccountListContract.AccountListPresenter presenter;
    /**
     * Extras of the registration result (103), kept so the 104 handler can return them instead of
     * the success screen's own result.
     */
    Bundle savedExtras;
    /**
     * Registration reference taken from the account list result and copied into the submit request
     * in openSubmitRegistrationScreen.
     */
    String regRefId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_submit_registration_acclist);
        // Runs after setContentView because it uses the bound proceedButton.
        bindClickListeners();
        AppLocalData appLocalData = bundleToAppLocalData(getIntent().getExtras());
        presenter = new AccountListPresenterImpl(this);
        // Starts the chain: the presenter fills the request fields and calls back
        // openAccountListScreen.
        presenter.prepareAndFetchAccounts(appLocalData);
    }

    private void bindClickListeners() {
        proceedButton.setOnClickListener(this);
    }

    @Override
    public void openAccountListScreen(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Fetch_Account_List");
        // Every launch that shows the progress dialog relies on onActivityResult hiding it when
        // the child returns.
        showProgressDialog(R.string.yes_sdk_loading);
        // For the "transaction" API type (any case), add1 carries whitelistedAccnts to the child;
        // openSecurityQuestionScreen later sets add1 to an empty string.
        if (appLocalData.apiType.equalsIgnoreCase("transaction")) {
            appLocalData.add1 = appLocalData.whitelistedAccnts;
        }
        Intent intent = new Intent(this, RegistrationAccountList.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        startActivityForResult(intent, 101);
    }

    @Override
    public void showAccountList(List<AccountDetails> accounts) {
        // A new adapter is made for each list received; its tap callback reaches
        // onAccountSelected, which copies the index into the presenter.
        adapter = new AddAccountRecyclerAdapter(accounts, this);
        accountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountsRecyclerView.setAdapter(adapter);
    }

    @Override
    public String getSecurityAnswer() {
        // Returns the typed security answer; the presenter uses it both to validate and as
        // secAnswer.
        return securityAnswerEditText.getText().toString();
    }

    @Override
    public void showNoAccountsMessage() {
        // The presenter calls this when the account list is null or empty at submit.
        showToast("No accounts to select");
    }

    @Override
    public void showSecurityQuestions(List<String> questions) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.yes_sdk_spinner_textview, questions);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.yes_sdk_spinner_textview);
        secQuestionSpinner.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void openSecurityQuestionScreen(AppLocalData appLocalData) {
        Logger.logDebug(logTag, appLocalData.toString());
        appLocalData.add1 = "";
        showProgressDialog(R.string.yes_sdk_loading);
        Intent intent = new Intent(this, SecurityQuestion.class);
        intent.putExtras(appLocalDataToBundle(appLocalData));
        startActivityForResult(intent, 102);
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
    public void showSelectQuestionError() {
        showToast("Please Select Question");

    }

    @Override
    public void showSelectAccountError() {
        showToast("Please Select Account");
    }

    @Override
    public void showAnswerError() {
        showToast("Please Answer Security Question");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.proceedButton) {
            presenter.submit();
        }
    }


    @Override
    public String getSelectedQuestionId() {
        // Analytics is tracked only for a position above 0, and any failure in tracking is ignored
        // so it cannot block the lookup.
        try {
            if (this.secQuestionSpinner.getSelectedItemPosition() > 0) {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("secret_question_dropdown_selection");
            }
        }catch (Exception ex){

        }
        // The spinner position indexes the presenter's list directly. This holds because the
        // spinner items were built from that list in the same order.
        return presenter.getSecurityQuestions().get(this.secQuestionSpinner.getSelectedItemPosition()).quesId;
    }

    @Override
    public void openSubmitRegistrationScreen(AppLocalData data) {

        Logger.logDebug(logTag, data.toString());
        try {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("secret_answer_enter");
        }catch (Exception ex){

        }
        if (data.apiType.equalsIgnoreCase("transaction")) {
            data.add1 = data.whitelistedAccnts;
        }
        // regRefId comes from the 101 result, so this depends on that step having succeeded.
        data.regRefId = regRefId;
        Intent intent = new Intent(this, SubmitRegisterAccount.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 103);

    }

    @Override
    public void openSuccessScreen(AppLocalData data) {
        Logger.logDebug(logTag, data.toString());
        // Request 104; its result decides which extras this screen finishes with.
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Register");
        showProgressDialog(R.string.yes_sdk_loading);
        Intent intent = new Intent(this, SuccessVpaActivity.class);
        intent.putExtras(appLocalDataToBundle(data));
        startActivityForResult(intent, 104);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen is left to cancelTransaction with the
        // presenter's current data.
        cancelTransaction(presenter.getAppLocalData());
    }

    @Override
    public void onAccountSelected(int position) {
        presenter.setSelectedPosition(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hidden first for every request code, matching the dialog shown before each launch.
        hideProgressDialog();
        // Any exception here ends in sendTechnicalError. That includes a null data intent when a
        // child returns without one, or a missing status string.
        try {
            switch (requestCode) {
                case 101: {
                    final Bundle extras = data.getExtras();
                    // Only "S" (any case) continues. "MT20" (exact case) first shows its status
                    // description and finishes on OK, while cancelling that dialog leaves the
                    // screen open. Any other status finishes with the child's extras.
                    if (extras.getString("status").equalsIgnoreCase("S")) {
                        regRefId = extras.getString("regRefId");
                        Type listType = new TypeToken<List<AccountDetails>>() {
                        }.getType();
                        // accList is a JSON array read through a TypeToken, so Gson yields a
                        // List<AccountDetails> rather than raw maps.
                        List<AccountDetails> accList = new Gson().fromJson(extras.getString("accList"), listType);
                        presenter.onAccountsReceived(accList);
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("account_selection");
                        Logger.logDebug(logTag, "accList : " + extras.getString("accList"));
                    } else if (extras.getString("status").equals("MT20")) {
                        AlertHelper.showConfirmNoNeutral(this, extras.getString("statusDesc"), "OK",
                            new DialogCallback() {
                                @Override public void onConfirm() {
                                    finishWithResult(extras);
                                }

                                @Override public void onCancel() {

                                }
                            });
                    } else {
                        finishWithResult(extras);
                    }
                    break;
                }

                case 102: {
                    Bundle extras = data.getExtras();
                    if (extras.getString("status").equals("S")) {
                        // The question and answer section becomes visible only once questions have
                        // arrived.
                        securityLayout.setVisibility(View.VISIBLE);
                        Type listType = new TypeToken<List<SecurityQuestionModel>>() {
                        }.getType();
                        List<SecurityQuestionModel> seqQuesList = new Gson().fromJson(extras.getString("seqQuesList"), listType);
                        presenter.onSecurityQuestionsReceived(seqQuesList);
                        Logger.logDebug(logTag, "seqQuesList : " + extras.getString("seqQuesList"));
                    } else {
                        finishWithResult(extras);
                    }
                    break;
                }
                case 103: {
                    // Saved before the status check, so the extras are stored even on a failed
                    // registration, although that path finishes right here.
                    savedExtras = data.getExtras();
                    Bundle extras = data.getExtras();
                    if (extras.getString("status").equals("S")) {
                        presenter.onRegistrationComplete(bundleToAppLocalData(extras));
                    } else {
                        finishWithResult(extras);
                    }
                    break;
                }

                case 104: {

                    data.getExtras();

                    // MC07 with the MC07-S flag returns the current result, otherwise the registration result
                    if (data.getExtras().getString("status").equalsIgnoreCase("MC07")) {
                        // Both checks ignore case; a missing sFlag under MC07 returns the
                        // registration result.
                        if ("MC07-S".equalsIgnoreCase(data.getExtras().getString("sFlag"))) {
                            finishWithResult(data.getExtras());
                        } else {
                            finishWithResult(savedExtras);
                        }
                    } else {
                        finishWithResult(data.getExtras());
                    }
                    break;
                }
                default:
                    break;
            }
        }catch(Exception e){
            sendTechnicalError();
        }
    }
}
