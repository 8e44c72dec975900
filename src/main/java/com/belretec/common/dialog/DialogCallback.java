package com.belretec.common.dialog;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
