/*
 * Runs a device check and then launches the ChangeMpin screen, returning that screen's result to
 * the caller. onCreate loads AppLocalData from the intent extras into ChangeMpinPresenter, whose
 * setData calls back verifyDevice. Once SEND_SMS and READ_PHONE_STATE are granted, CheckDevice is
 * started with request code 201. This can happen at once, in onRequestPermissionsResult, or from
 * onResume after a trip to the settings screen. A matching device result makes the presenter call
 * startChangeMpin, which starts ChangeMpin with request code 105. Its status decides whether the
 * activity finishes with that bundle or cancels the transaction.
 */
package com.belretec.modules.changempin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belretec.R;
import com.belretec.api.ChangeMpin;
import com.belretec.api.CheckDevice;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DeviceInfo;
import com.belretec.common.Logger;
import com.belretec.common.MyApplication;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AppLocalData;

public class ChangeMpinActivity extends BaseActivity implements ChangeMpinContract.ChangeMpinView {

  private ChangeMpinPresenter presenter;
  private final String tag = getClass().getSimpleName();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yes_sdk_activity_blank);
    presenter = new ChangeMpinPresenter(this);
    // setData calls verifyDevice straight away, so the presenter must exist first and the device
    // check starts during onCreate.
    AppLocalData data = bundleToAppLocalData(getIntent().getExtras());
    presenter.setData(data);
  }


  @Override public void verifyDevice() {
    checkPermissionsAndVerify();
  }

  @Override public void startChangeMpin(AppLocalData data) {
    showProgressDialog(R.string.yes_sdk_loading);
    Intent intent = new Intent(ChangeMpinActivity.this, ChangeMpin.class);
    intent.putExtras(appLocalDataToBundle(data));
    // Request code 105 sends the result to the second branch of onActivityResult.
    startActivityForResult(intent, 105);
  }

  @Override protected void onResume() {
    super.onResume();
    // The static flag marks a trip to permission settings; checkPermissionsAndVerify clears it
    // first, so only the first resume after that trip checks again.
    if (MyApplication.isPermissionSettingsOpened) {
      checkPermissionsAndVerify();
    }
  }

  private void checkPermissionsAndVerify() {
    MyApplication.isPermissionSettingsOpened = false;
    // When both permissions are already granted the check runs here; otherwise the grant path
    // continues in onRequestPermissionsResult under request code 1004.
    if (checkPermissions(new String[] {
        Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE
    }, 1004)) {
      showProgressDialog(R.string.yes_sdk_verifying_device);
      DeviceInfo.init(this);
      launchCheckDevice();
    }
  }

  private void launchCheckDevice() {
    Bundle params = new Bundle();
    // A fresh transaction id is made for every device check; merchantId and enckey were copied
    // from mid and merchantKey in presenter.setData.
    params.putString("merchantTxnId", UiUtil.generateTransactionId());
    params.putString("merchantId", presenter.getData().merchantId);
    params.putString("enckey", presenter.getData().enckey);
    params.putString("gcmId", "test");
    params.putString("add1", "");
    params.putString("add2", "");
    params.putString("add3", "");
    params.putString("add4", "");
    params.putString("add5", "");
    params.putString("add6", "");
    params.putString("add7", "");
    params.putString("add8", "");
    params.putString("add9", "NA");
    params.putString("add10", "NA");
    Intent intent = new Intent(ChangeMpinActivity.this, CheckDevice.class);
    intent.putExtras(params);
    startActivityForResult(intent, 201);
  }


  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The progress dialog is hidden for every request code before any branching.
    hideProgressDialog();

    switch (requestCode) {
      case 201:
        // Any exception here, such as null data or missing deviceStatus or simStatus extras, is
        // reported as a technical error.
        try {
          Bundle extras = data.getExtras();
          // A status of MC12 is checked before the device fields and returns without finishing
          // this activity here.
          if (extras.getString("status") != null && extras.getString("status")
              .equalsIgnoreCase("MC12")) {
            sendSslPinningError();
            return;
          } else if (extras.getString("deviceStatus").equalsIgnoreCase("DR")
              && extras.getString("simStatus").equalsIgnoreCase("SNM")) {
            // Writes into the presenter's shared AppLocalData, which submit then passes on to
            // startChangeMpin.
            presenter.getData().virtualAddress = extras.getString("virtualAddress");
            presenter.getData().mobileNo = extras.getString("mobileNo");
            presenter.submit();
          } else {
            // Any other deviceStatus and simStatus pair returns the CheckDevice extras unchanged.
            finishWithResult(extras);
          }
        } catch (Exception e) {
          sendTechnicalError();
        }
        break;

      case 105:
        Bundle bundle = data.getExtras();
        Logger.logDebug(tag, "status : " + bundle.getString("status"));
        Logger.logDebug(tag, "statusDesc : " + bundle.getString("statusDesc"));

        // Status S finishes and tracks Change_MPIN, MC07 cancels with the presenter's data, and
        // any other status returns the bundle as is.
        if (bundle.getString("status").equals("S")) {
          finishWithResult(bundle);
          AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Change_MPIN");
        } else if (bundle.getString("status").equals("MC07")) {
          cancelTransaction(presenter.getData());
        } else {
          finishWithResult(bundle);
        }
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == 1004) {
      // The first denied grant returns at once, so the device check runs only if every permission
      // was granted.
      for (int i = 0; i <= grantResults.length - 1; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          return;
        }
      }
      // Example: two permissions both granted give lengths 2 and 2, so the check starts; an empty
      // grantResults means the request was interrupted and nothing runs.
      if (grantResults.length > 0 && permissions.length == grantResults.length) {
        DeviceInfo.init(this);
        launchCheckDevice();
      }
    }
  }
}
