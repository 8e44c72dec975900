package com.belretec.common;

public interface StatusListener {
    void showToastFromResource(int resId);
    void onEvent(int e, Object...params);
}
