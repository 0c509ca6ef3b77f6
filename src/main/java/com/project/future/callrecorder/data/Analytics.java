/*
 * Sends named events to both Firebase Analytics and a Google Analytics tracker through static
 * methods. init must run first: until then both clients are null, and each event is dropped
 * without any error. track is trackEvent with an empty value.
 */
package com.project.future.callrecorder.data;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class Analytics {
    private static Application application;
    private static com.google.android.gms.analytics.Tracker gaTracker;
    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(Application app) {
        application = app;
        firebaseAnalytics = FirebaseAnalytics.getInstance(app);
        gaTracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(app).newTracker("UA-XXXXXXXXX-X");
    }

    public static void track(String screenName, String label) {
        trackEvent(screenName, label,"");
    }

    public static void trackEvent(String screenName, String label, String paramValue) {
        // A null or empty screen name is logged, and the event is dropped for both services.
        if (TextUtils.isEmpty(screenName)) {
            Log.e("TrackUtil", "trackUI by key value: Event name can't be empty !");
            return;
        }

        Bundle params = new Bundle();
        // The label becomes the Bundle key, and a null value is sent as an empty string. For
        // example, trackEvent("Player", "play", null) logs Firebase event "Player" with {play:
        // ""}.
        params.putString(label,paramValue == null ? "" : paramValue);

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent(screenName, params);
        if (gaTracker != null) gaTracker.send(buildParams(screenName,label,paramValue));
    }

    /**
     * Maps the same three strings onto a Google Analytics event hit as its category, action and
     * label.
     */
    private static Map<String, String> buildParams(String screenName, String label, String paramValue) {
        return new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(screenName).setAction(label).setLabel(paramValue).build();
    }

}
