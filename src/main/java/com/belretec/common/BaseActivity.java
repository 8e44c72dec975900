package com.belretec.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretec.R2;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.preferences.SharedPreferenceHelper;
import com.belretec.common.dialog.AlertHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.LoadingDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every SDK screen and API activity: layout binding, progress dialog, alerts, and the result
 * bundles (status / statusDesc / add1..add10) each activity hands back to its caller.
 */
public class BaseActivity extends Activity implements StatusListener, View.OnClickListener {

    private static boolean logosLoaded = false;

    @Nullable
    @BindView(R2.id.errorContentView)
    protected RelativeLayout errorContentView;

    @Nullable
    @BindView(R2.id.tryAgainTextView)
    protected TextView tryAgainTextView;

    private LoadingDialog progressDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferenceHelper.getInstance() == null) {
            SharedPreferenceHelper.initSharedPreferenceHelper(getApplicationContext());
        }
        if (!logosLoaded) {
            UiUtil.initLogos();
            logosLoaded = true;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    public void showProgressDialog(int stringResId) {
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void finishWithResult(Bundle result) {
        Intent intent = new Intent();
        if (result != null) {
            intent.putExtras(result);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    public Bundle appLocalDataToBundle(AppLocalData data) {
        Bundle bundle = new Bundle();
        try {
            for (Field field : AppLocalData.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                if (field.getType() == String.class) {
                    bundle.putString(field.getName(), (String) field.get(data));
                } else if (field.getType() == boolean.class) {
                    bundle.putBoolean(field.getName(), field.getBoolean(data));
                }
            }
        } catch (IllegalAccessException e) {
            Logger.logException(e);
        }
        return bundle;
    }

    public AppLocalData bundleToAppLocalData(Bundle bundle) {
        AppLocalData data = new AppLocalData();
        if (bundle == null) bundle = new Bundle();
        try {
            for (Field field : AppLocalData.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                if (field.getType() == String.class) {
                    field.set(data, bundle.getString(field.getName(), ""));
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(data, bundle.getBoolean(field.getName(), false));
                }
            }
        } catch (IllegalAccessException e) {
            Logger.logException(e);
        }
        return data;
    }

    public String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public boolean isValidString(String value) {
        return !new Validator().isBlank(value) && !value.equalsIgnoreCase("NA");
    }

    private Bundle statusBundle(String status, String statusDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("statusDesc", statusDesc);
        for (int i = 1; i <= 10; i++) {
            bundle.putString("add" + i, "");
        }
        return bundle;
    }

    public void sendSslPinningError() {
        finishWithResult(statusBundle("MC12", "SSL Pinning Failed"));
    }

    public void sendTechnicalError() {
        finishWithResult(statusBundle("MC05", "Technical Error"));
    }

    public void sendNetworkError() {
        finishWithResult(statusBundle("MC11", "Network Error"));
    }

    public void sendNoIntentAppError() {
        finishWithResult(statusBundle("MC05", "No UPI app found"));
    }

    public void cancelTransaction(AppLocalData data) {
        finishWithResult(cancelBundle(data, "MC07"));
    }

    public void cancelTransactionSdk(AppLocalData data) {
        finishWithResult(cancelBundle(data, "MC07-S"));
    }

    private Bundle cancelBundle(AppLocalData data, String flag) {
        Bundle bundle = statusBundle("MC07", "Cancelled by user");
        bundle.putString("sFlag", flag);
        if (data != null) {
            bundle.putString("merchantTxnId", emptyIfNull(data.merchantTxnId));
            String[] add = {data.add1, data.add2, data.add3, data.add4, data.add5, data.add6, data.add7, data.add8, data.add9, data.add10};
            for (int i = 0; i < add.length; i++) {
                bundle.putString("add" + (i + 1), emptyIfNull(add[i]));
            }
        }
        return bundle;
    }

    public void cancelTransactionWithAmount(String refId, String amount) {
        Bundle bundle = statusBundle("MC07", "Cancelled by user");
        bundle.putString("orderNo", emptyIfNull(refId));
        bundle.putString("txnAmount", emptyIfNull(amount));
        finishWithResult(bundle);
    }

    public void showAlert(String message) {
        AlertHelper.showMessage(this, message, "OK");
    }

    public void showAlertAndClose(String message) {
        AlertHelper.showConfirmNoNeutral(this, message, "OK", new DialogCallback() {
            @Override
            public void onConfirm() {
                sendNetworkError();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void showAlertAndRetry(String message) {
        AlertHelper.showConfirm(this, message, "Retry", "Close", new DialogCallback() {
            @Override
            public void onConfirm() {
                recreate();
            }

            @Override
            public void onCancel() {
                sendNetworkError();
            }
        });
    }

    public String getResourceString(int resId) {
        return getString(resId);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastFromResource(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void onEvent(int e, Object... params) {
    }

    @Override
    public void onClick(View v) {
    }

    public void launchIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public boolean checkPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    public boolean hasPermissions(String[] permissions, int requestCode) {
        return checkPermissions(permissions, requestCode);
    }

    public void showKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void loadBankLogo(Context context, ImageView imageView, String bankCode) {
        imageView.setImageResource(UiUtil.getBankLogo(bankCode));
    }
}
