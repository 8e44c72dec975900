package com.belretec.common;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    public static AnalyticsTracker instance;
    FirebaseAnalytics firebaseAnalytics;
    Context appContext;

    AnalyticsTracker(Context c) {
        appContext = c.getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
    }

    public static AnalyticsTracker getInstance(Context c) {
        if (instance == null) {
            instance = new AnalyticsTracker(c.getApplicationContext());
        }
        return instance;
    }

    public void trackEvent(String eventName) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("Event_Name", eventName);

        firebaseAnalytics.logEvent(eventName, eventBundle);
    }
}
