package com.belretec.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertHelper {

    public static void showConfirm(Activity context, String message, String positiveText, String negativeText, DialogCallback callback) {
        showDialog(context, "", message, positiveText, negativeText, callback);
    }

    public static void showMessage(Activity context, String message, String positiveText) {
        showDialog(context, "", message, positiveText, "", null);
    }

    public static void showConfirmNoNeutral(Activity context, String message, String positiveText, DialogCallback callback) {
        showConfirm(context, message, positiveText, "", callback);
    }

    public static void showDialog(Activity context, String title, String message, String positiveText, String negativeText, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        builder.setCancelable(false);
        builder.show();

    }
}
