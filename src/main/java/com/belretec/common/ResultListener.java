package com.belretec.common;

public interface ResultListener {
    void onResult(String accountObj);
}
