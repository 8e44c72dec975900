/*
 * Screen with a blank layout that checks the device and then fetches an account balance. The
 * presenter loads the intent data and calls back verifyDevice, which needs SMS and phone-state
 * permissions before starting the device check under request code 201. A check reply with the
 * expected device and SIM statuses stores the virtual address and mobile number on the presenter's
 * data and starts the balance request under code 103, whose reply is shown in a dialog or ends the
 * screen.
 */
package com.belretec.modules.balanceenquiry;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belretec.R;
import com.belretec.api.BalanceEnquiry;
import com.belretec.api.CheckDevice;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Logger;
import com.belretec.common.MyApplication;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;

public class BalanceEnquiryActivity extends BaseActivity implements BalanceEnquiryContract.BalanceEnquiryView {

  private final String logTag = this.getClass().getSimpleName();
  private BalanceEnquiryPresenter presenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.yes_sdk_activity_blank);
    presenter = new BalanceEnquiryPresenter(this);
    presenter.loadData(bundleToAppLocalData(getIntent().getExtras()));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is set outside this screen; when true, returning here repeats the permission check,
    // which also clears it.
    if (MyApplication.isPermissionSettingsOpened) {
      checkPermissionsAndVerify();
    }
  }

  @Override
  public void verifyDevice() {
    checkPermissionsAndVerify();
  }

  @Override
  public void openBalanceEnquiry(AppLocalData data) {

    showProgressDialog(R.string.yes_sdk_fetching_balance);

    Intent intent = new Intent(this, BalanceEnquiry.class);
    intent.putExtras(appLocalDataToBundle(data));
    startActivityForResult(intent, 103);
  }

  private void checkPermissionsAndVerify() {

    // Cleared first so a later onResume does not re-run the check unless the flag is set again.
    MyApplication.isPermissionSettingsOpened = false;
    String[] permissionsToCheck = new String[] {
      Manifest.permission.SEND_SMS,
      Manifest.permission.READ_PHONE_STATE
    };

    // If this returns false, the device check is only started from onRequestPermissionsResult
    // under request code 1004.
    if (checkPermissions(permissionsToCheck, 1004)) {

      showProgressDialog(R.string.yes_sdk_verifying_device);
      DeviceInfo.init(this);

     openCheckDevice();
    }
  }

  private void openCheckDevice() {

    Bundle bundle = new Bundle();
    // Each device check gets a new transaction id, separate from the one requestBalance later
    // creates.
    bundle.putString("merchantTxnId", UiUtil.generateTransactionId());
    bundle.putString("merchantId", presenter.getData().merchantId);
    bundle.putString("enckey", presenter.getData().enckey);
    bundle.putString("gcmId", "test");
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

    startActivityForResult(intent, 201);
  }

  // Process the responses from 'BalanceEnquiry' and 'CheckDevice'
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    hideProgressDialog();
    // Any other request code is ignored after the dialog is hidden.
    switch (requestCode) {

      case 103:
        // A null Intent cancels the transaction instead of reading extras.
        if (data == null) {
          cancelTransaction(presenter.getData());
          break;
        }
        // balanceResult is final so the dialog callbacks below can pass it to finishWithResult.
        final Bundle balanceResult = data.getExtras();
        Logger.logDebug(logTag, "status : "+balanceResult.getString("status"));
        Logger.logDebug(logTag, "statusDesc : "+balanceResult.getString("statusDesc"));

        if (balanceResult.getString("status").equals("S")) {
          //success
          AlertHelper.showConfirmNoNeutral(this, getResourceString(R.string.yes_sdk_account_balance) + " " +
                                                   getResources().getString(R.string.yes_sdk_rs) + " " +
                                                   balanceResult.getString("accBalance"),
                                           getString(R.string.yes_sdk_okay),
                                           new DialogCallback() {
                                             @Override
                                             public void onConfirm() {
                                               finishWithResult(balanceResult);
                                             }

                                             @Override
                                             public void onCancel() {

                                             }
                                           });
          // Tracking runs as soon as the dialog is shown, not when the user confirms it.
          AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(getApplicationContext());
          analyticsTracker.trackEvent("View_Balance");

        } else if (balanceResult.getString("status").equals("MC07")) {
          // MC07 cancels without a dialog; every other non-success status shows statusDesc and
          // finishes with the reply on confirm.
          cancelTransaction(presenter.getData());

        } else {
          AlertHelper.showConfirmNoNeutral(this, balanceResult.getString("statusDesc"), getString(R.string.yes_sdk_okay), new DialogCallback() {
            @Override
            public void onConfirm() {
              finishWithResult(balanceResult);
            }

            @Override
            public void onCancel() {

            }
          });
        }
        break;

      case 201:
        try {
          Bundle result = data.getExtras();

          // The MC12 check tolerates a null status, and this branch returns right after
          // sendSslPinningError, skipping the status checks below.
          if (result.getString("status") != null && result.getString("status").equalsIgnoreCase("MC12")) {
            sendSslPinningError();

            return;
          }

          // Only deviceStatus DR with simStatus SNM leads to a balance request; a missing key here
          // throws and is caught, sending a technical error.
          if (result.getString("deviceStatus").equalsIgnoreCase("DR") && result.getString("simStatus").equalsIgnoreCase("SNM")) {

            presenter.getData().virtualAddress = result.getString("virtualAddress");
            presenter.getData().mobileNo = result.getString("mobileNo");

            presenter.requestBalance();

          } else {

            // Any other device result ends the screen with the check reply as its result.
            finishWithResult(result);
          }
        } catch (Exception e) {
          sendTechnicalError();
        }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if(requestCode == 1004) {
      // One denial returns with no device check and no message.
      for (int i = 0; i <= grantResults.length - 1; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          return;
        }
      }

      // An empty grantResults, as when the request is interrupted, also skips the check.
      if (grantResults.length > 0 && permissions.length == grantResults.length) {
        DeviceInfo.init(this);
        openCheckDevice();
      }
    }
  }
}
