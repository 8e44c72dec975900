package com.belretec.common;

import android.util.Log;

import com.google.gson.Gson;
import com.belretec.BuildConfig;

public class Logger {
    public static void logDebug(String TAG, String message) {
        if (BuildConfig.BUILD_TYPE.equals("release"))
            return;
        Log.d(TAG, message);
    }

    public static void logException(Exception e) {
        e.printStackTrace();
    }

    public static void logObject(Object data) {
        if (BuildConfig.BUILD_TYPE.equals("release"))
            return;

        Gson gson = new Gson();
        String json = gson.toJson(data);
        String tag = data.getClass().getSimpleName();
        logDebug(tag, json);
    }
}
