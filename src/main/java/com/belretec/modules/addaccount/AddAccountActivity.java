/*
 * Runs the bank-selection step of adding an account: it gets a device check and a bank list from
 * other activities and passes the chosen bank on to SubmitAccountActivity. onCreate turns the
 * launch extras into appLocalData. An apiType of account_management goes straight to BankList. Any
 * other apiType, or none, first asks for the SMS and phone-state permissions and then launches
 * CheckDevice. onActivityResult routes each returning activity by request code: 201 device check,
 * 1 bank list, 114 submit account. appLocalData is the same object the presenter mutates, and
 * extras is the bundle forwarded to BankList.
 */
package com.belretec.modules.addaccount;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.BankList;
import com.belretec.api.CheckDevice;
import com.belretec.common.BaseActivity;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.DeviceInfo;
import com.belretec.common.MyApplication;
import com.belretec.common.ResultListener;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.modules.accounts.addvpa.banklist.AllBankListAdapter;
import com.belretec.modules.accounts.addvpa.banklist.PopularBankListAdapter;
import com.belretec.modules.addaccount.accountlist.SubmitAccountActivity;

import java.lang.reflect.Type;
import java.util.List;

public class AddAccountActivity extends BaseActivity implements View.OnClickListener
                                                            , View.OnFocusChangeListener
                                                            , ResultListener
                                                            , AddAccountContract.AddAccountView {

    private final String tag = getClass().getSimpleName();


    /**
     * These view fields are filled by AddAccountActivity_ViewBinding, which looks up each id in
     * the layout, and are set back to null by its unbind.
     */
    @BindView(R.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;
    @BindView(R.id.vpaTextView)
    TextView vpaTextView;
    @BindView(R.id.mobileNumberTextView)
    TextView mobileNumberTextView;
    @BindView(R.id.vpaEditText)
    EditText editTxVPA;
    @BindView(R.id.vpaHeaderTv)
    TextView mobileImageView;
    @BindView(R.id.bankRecyclerView)
    RecyclerView bankRecyclerView;
    @BindView(R.id.popularBankRecyclerView)
    RecyclerView popularBankRecyclerView;
    @BindView(R.id.noAllBankTextview)
    TextView noAllBankTextView;
    @BindView(R.id.noPopBankTextview)
    TextView noPopBankTextView;
    @BindView(R.id.infoVpaImageView)
    ImageView infoVpaImageView;
    @BindView(R.id.searchBankNameEditText)
    EditText searchBankNameEditText;


    /**
     * Stays null until showBankList runs, which is why searchTextWatcher guards its filter call.
     */
    private AllBankListAdapter allBankAdapter;

    /**
     * Created in onCreate with this activity as its view. Every presenter call assumes onCreate
     * has already run.
     */
    private AddAccountContract.Presenter presenter;

    /**
     * Holds the launching intent's extras. Merchant settings are added to it in onCreate, and the
     * VPA and mobile number after a successful device check. openBankList passes it to BankList.
     */
    private Bundle extras;
    /**
     * Set only on the account_management path, otherwise null. getVirtualAddress returns it,
     * and the presenter copies it into prFname.
     */
    private String virtualAddress;
    /**
     * Built from the intent extras and handed to the presenter as the same instance. Changes the
     * presenter makes, such as bankCode and reqFlag, therefore show up here too.
     */
    private AppLocalData appLocalData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews and setupListeners work on views from this layout, so the content view is set
        // before them.
        setContentView(R.layout.yes_sdk_add_account);
        setupViews();
        setupListeners();

        appLocalData = bundleToAppLocalData(getIntent().getExtras());

        presenter = new AddAccountPresenter(this);

        extras = getIntent().getExtras();
        // A null apiType is checked first so that equalsIgnoreCase is never called on null. Both
        // the null case and any other value lead to the permission and device-check path.
        if(appLocalData.apiType != null) {
            if (appLocalData.apiType.equalsIgnoreCase("account_management")) {
                virtualAddress = appLocalData.virtualAddress;
                if (virtualAddress != null) {
                    // Only the part before the first "@" is shown. For "name@bank" the field reads
                    // "name", and a value with no "@" is shown whole.
                    editTxVPA.setText(virtualAddress.split("@")[0]);
                }
                // setAppLocalData also pushes the VPA and mobile number into the header texts
                // through showVpa and showMobileNumber.
                presenter.setAppLocalData(appLocalData);
                openBankList();
            } else {
                checkPermissions();
            }
        } else{
            checkPermissions();
        }

        // Stores the merchant id, transaction id and key in extras under merchantId, merchantTxnId
        // and enckey. openCheckDevice uses the same key names in its own bundle.
        extras.putString("merchantId", appLocalData.mid);
        extras.putString("merchantTxnId", appLocalData.merchantTxnId);
        extras.putString("enckey", appLocalData.merchantKey);

        // The popular-bank grid is set up on every path, before any bank list has loaded.
        setupPopularBanks();
    }

    private void setupViews() {

        // The VPA field accepts no typing. Its text comes only from the existing virtualAddress in
        // onCreate.
        editTxVPA.setEnabled(false);

        bankRecyclerView.setNestedScrollingEnabled(false);
        popularBankRecyclerView.setNestedScrollingEnabled(false);

        // VectorDrawableCompat lets the vector icon inflate on older platform versions. The third
        // position in setCompoundDrawablesWithIntrinsicBounds places it at the right end of the
        // search box.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.yes_sdk_ic_search_blue, null);
        searchBankNameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

    }

    private void setupListeners() {
        infoVpaMobileImageView.setOnClickListener(this);
        // Typing filters the all-bank list, and a focus change swaps the search box background in
        // onFocusChange.
        searchBankNameEditText.addTextChangedListener(searchTextWatcher);
        searchBankNameEditText.setOnFocusChangeListener(this);
    }

    @Override
    public void showVpaInfo() {
        // Shows the VPA tooltip text as an alert. The presenter reaches this method through
        // onInfoClicked.
        showAlert(getString(R.string.yes_sdk_tooltip_vpa));
    }

    private void openBankList() {
        Intent intent = new Intent(this, BankList.class);
        intent.putExtras(extras);
        // Request code 1 selects the bank-list branch in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void openCheckDevice() {

        // Uses a new bundle rather than extras, with a transaction id freshly generated by UiUtil
        // on every call.
        Bundle bundle = new Bundle();

        bundle.putString("merchantTxnId", UiUtil.generateTransactionId());
        bundle.putString("merchantId", appLocalData.mid);
        bundle.putString("enckey", appLocalData.merchantKey);
        bundle.putString("gcmId", "test");
        // All ten additional fields are always sent: add1 to add8 empty, and add9 and add10 set to
        // NA.
        bundle.putString("add1", "");
        bundle.putString("add2", "");
        bundle.putString("add3", "");
        bundle.putString("add4", "");
        bundle.putString("add5", "");
        bundle.putString("add6", "");
        bundle.putString("add7", "");
        bundle.putString("add8", "");
        bundle.putString("add9", "NA");
        bundle.putString("add10", "NA");

        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(bundle);
        // Request code 201 selects the device-check branch in onActivityResult.
        startActivityForResult(intent, 201);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // When this flag is set on resume, the permission check runs again. checkPermissions
        // clears the flag first, so a later resume does not repeat the check.
        if (MyApplication.isPermissionSettingsOpened) {
            checkPermissions();
        }
    }

    private void checkPermissions() {

        MyApplication.isPermissionSettingsOpened = false;
        // Requests are made under code 1004, which onRequestPermissionsResult also handles. A true
        // result here goes straight to the device check.
        boolean isGranted = checkPermissions(new String[] {
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.READ_PHONE_STATE}, 1004);
        if (isGranted) {
            // DeviceInfo.init runs before openCheckDevice here and in onRequestPermissionsResult
            // alike.
            DeviceInfo.init(AddAccountActivity.this);
            openCheckDevice();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1004:

                boolean isPermissionDenied = false;

                // A single denial is enough to stop. For results of GRANTED, DENIED, GRANTED,
                // GRANTED the device check is not started and the screen stays as it is.
                for (int i = 0; i <= grantResults.length - 1; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isPermissionDenied = true;
                        break;
                    }
                }

                if (!isPermissionDenied) {
                    if (grantResults.length > 0 && permissions.length == grantResults.length) {
                        DeviceInfo.init(AddAccountActivity.this);
                        openCheckDevice();
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The outer catch turns any failure in the handling below, such as a missing status on a
        // bank-list result, into sendTechnicalError.
        try {

            // The progress dialog is hidden for every returning activity, including ones cancelled
            // or without data.
            hideProgressDialog();

            // Each branch requires RESULT_OK and non-null data. A cancelled activity only gets the
            // dialog hidden.
            if (requestCode == 201 && resultCode == Activity.RESULT_OK && data != null) {

                // The nested objects are created first so the field assignments below do not
                // dereference null.
                CheckDeviceResponse checkDeviceResponse = new CheckDeviceResponse();
                checkDeviceResponse.userInfo = new UserDetails();
                checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                checkDeviceResponse.addInfo = new AdditionalInfo();

                try {

                    Bundle bundle = data.getExtras();

                    checkDeviceResponse.deviceStatus = bundle.getString("deviceStatus");
                    checkDeviceResponse.smsStatus = bundle.getString("smsStatus");
                    checkDeviceResponse.simStatus = bundle.getString("simStatus");
                    checkDeviceResponse.deviceId = bundle.getString("deviceId");
                    checkDeviceResponse.statusDesc = bundle.getString("statusDesc");
                    // yblRefNo is read for the non-success branches, which return it as
                    // pgMeTrnRefNo.
                    String yblRefNo = bundle.getString("yblRefNo");

                    checkDeviceResponse.userInfo.mobileNumber = bundle.getString("mobileNo");
                    checkDeviceResponse.userInfo.tempVPA = bundle.getString("virtualAddress");
                    checkDeviceResponse.flowSimId = bundle.getString("simNo");
                    checkDeviceResponse.userMsg = bundle.getString("regMsg");
                    checkDeviceResponse.deviceId = bundle.getString("flowIMEINo");
                    checkDeviceResponse.smsGateWayNo = bundle.getString("smsGateWayNo");
                    checkDeviceResponse.smsGateWayContent = bundle.getString("smsContent");
                    checkDeviceResponse.smsGateWayKey = bundle.getString("smsEncKey");
                    checkDeviceResponse.listKeysFlag = bundle.getString("lkeysFlag");
                    checkDeviceResponse.addInfo.addInfo1 = bundle.getString("add1");
                    checkDeviceResponse.deviceId = bundle.getString("flowIMEINo");

                    // The MC12 and MC11 statuses are checked before the device and SIM statuses,
                    // and take priority over them.
                    if(bundle.getString("status") != null && bundle.getString("status").equalsIgnoreCase("MC12")) {
                        sendSslPinningError();
                    } else if(bundle.getString("status") != null && bundle.getString("status").equalsIgnoreCase("MC11")) {
                        sendNetworkError();
                    } else {
                        // Only deviceStatus DR together with simStatus SNM continues the flow. A
                        // missing deviceStatus or simStatus throws, and the inner catch reports it
                        // as a technical error.
                        if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                            // Success Case

                            appLocalData.virtualAddress = checkDeviceResponse.userInfo.tempVPA;
                            appLocalData.mobileNo = checkDeviceResponse.userInfo.mobileNumber;

                            // The values are also placed in extras so that BankList receives them.
                            extras.putString("virtualAddress", checkDeviceResponse.userInfo.tempVPA);
                            extras.putString("mobileNo", checkDeviceResponse.userInfo.mobileNumber);

                            presenter.setAppLocalData(appLocalData);
                            openBankList();

                        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                            //sim mismatch
                            Bundle result = data.getExtras();
                            // The result is the returned extras plus status, statusdesc and
                            // pgMeTrnRefNo, passed to finishWithResult.
                            result.putString("status", checkDeviceResponse.deviceStatus);
                            result.putString("statusdesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                            result.putString("pgMeTrnRefNo", yblRefNo);

                            finishWithResult(result);
                        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DN") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                            // Device missmatch
                            Bundle result = data.getExtras();
                            result.putString("status", checkDeviceResponse.deviceStatus);
                            result.putString("statusdesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                            result.putString("pgMeTrnRefNo", yblRefNo);
                            finishWithResult(result);
                        } else {

                            // Any other status pair returns the statusDesc it received rather than
                            // the fixed mismatch message.
                            Bundle result = data.getExtras();
                            result.putString("status", checkDeviceResponse.deviceStatus);
                            result.putString("statusdesc", checkDeviceResponse.statusDesc);
                            result.putString("pgMeTrnRefNo", yblRefNo);

                            finishWithResult(result);
                        }
                    }

                } catch (Exception e) {
                    sendTechnicalError();
                }
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {


                Bundle bundle = data.getExtras();

                String status = bundle.getString("status");
                String bankDetails = bundle.getString("bankDetails");

                // If status is null, this call throws and the outer catch sends a technical error.
                if (status.equalsIgnoreCase("S")) {
                    // The anonymous TypeToken subclass keeps the element type, so Gson builds
                    // BankDetails objects rather than plain maps.
                    Type listType = new TypeToken<List<BankDetails>>() {
                    }.getType();
                    List<BankDetails> bankDetailsBean = new Gson().fromJson(bankDetails, listType);

                    presenter.onBankListLoaded(bankDetailsBean);

                } else {
                    // Any status other than S returns the bank-list bundle unchanged.
                    finishWithResult(bundle);
                }
            } else if (requestCode == 114 && resultCode == Activity.RESULT_OK && data != null) {

                Bundle bundle = data.getExtras();

                // Both S and MC07 end the screen with the submit result. Any other status shows an
                // alert with the stored mobile number and keeps the screen open so another bank
                // can be chosen.
                if (bundle.getString("status").equalsIgnoreCase("S")) {
                    finishWithResult(bundle);
                } else if (data.getExtras().getString("status").equalsIgnoreCase("MC07")) {
                    finishWithResult(bundle);
                } else {
                    AlertHelper.showMessage(this, getString(R.string.yes_sdk_error_no_linked_accounts, presenter.getAppLocalData().mobileNo),
                            getString(R.string.yes_sdk_select_another_bank));
                }
            } else if (requestCode == 108 && resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                // A result for request code 108 is passed through unchanged.
                finishWithResult(bundle);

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
    public void showBankList(List<BankDetails> bankDetails) {
        // A new adapter replaces any earlier one, and the search filter then works on this new
        // adapter. This activity is passed to it.
        allBankAdapter = new AllBankListAdapter(bankDetails, this);
        bankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bankRecyclerView.setAdapter(allBankAdapter);
    }

    @Override
    public void onResult(String bankCode) {
        // A bank code passes through presenter.onBankCodeChanged, which stores it and calls back
        // onBankSelected. That leads to presenter.onBankSelected and finally openSubmitAccount.
        presenter.onBankCodeChanged(bankCode);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            try {
                // Filtering runs on every keystroke: typing "ax" filters once for "a" and again
                // for "ax".
                allBankAdapter.getFilter().filter(charSequence);
            } catch (Exception ignored) {
                // the adapter is only set once the bank list has loaded
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public String getVirtualAddress() {
        // Returns virtualAddress, which is null unless apiType was account_management.
        return virtualAddress;
    }

    @Override
    public void onBankSelected(String bankCode) {
        // The presenter sets reqFlag and prFname on appLocalData and then calls back
        // openSubmitAccount.
        presenter.onBankSelected(bankCode);
    }

    @Override
    public void openSubmitAccount(AppLocalData appLocalData) {
        Intent intent = new Intent(this, SubmitAccountActivity.class);
        // appLocalData is turned back into a bundle. Request code 114 selects the submit branch in
        // onActivityResult.
        Bundle bundle = appLocalDataToBundle(appLocalData);
        intent.putExtras(bundle);
        launchIntentForResult(intent, 114);
    }


    public void setupPopularBanks(){

        PopularBankListAdapter popularBankAdapter = new PopularBankListAdapter(this);

        // The popular banks are laid out three to a row.
        popularBankRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        popularBankRecyclerView.setAdapter(popularBankAdapter);
    }



    @Override
    public void onClick(View view) {
        // The base class handles the click first. setupListeners registers only
        // infoVpaMobileImageView, and both ids lead to the same presenter call.
        super.onClick(view);
        if (view.getId() == R.id.infoVpaImageView) {
            presenter.onInfoClicked();
        } else if (view.getId() == R.id.infoVpaMobileImageView) {
            presenter.onInfoClicked();
        }
    }


    @Override
    public void showVpa(String vpa) {
        // emptyIfNull keeps a missing value from reaching the string format.
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
    }

    @Override
    public void showMobileNumber(String mobileNumber) {
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNumber)));
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancelTransaction with the presenter's data instead of simply closing
        // the screen.
        cancelTransaction(presenter.getAppLocalData());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Setting a background resource can replace the view's padding with the drawable's
        // padding, so the padding is saved here and restored at the end.
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top = view.getPaddingTop();
        int bottom = view.getPaddingBottom();
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.yes_sdk_rectangle);
            // findFocus returns the focused view within this one, which is passed to showKeyboard.
            View focusView = view.findFocus();
            showKeyboard(focusView);
        } else {
            view.setBackgroundResource(R.drawable.yes_sdk_rectangle_gray);
        }
        view.setPadding(left, top, right, bottom);

    }
}
