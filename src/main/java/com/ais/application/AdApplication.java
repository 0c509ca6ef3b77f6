package com.ais.application;

import android.app.Application;

import com.dorridex.library.ads.AdController;
import com.project.future.callrecorder.ads.AdConfig;
import com.project.future.callrecorder.data.Analytics;

/**
 * The application: keeps the one instance for the classes that have no context of their own, and
 * starts the analytics trackers and the ad controller with the app's ad factory.
 */
public class AdApplication extends Application {
    private static AdApplication instance;

    public static AdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Analytics.init(this);
        AdController.getInstance().init(this, new AdConfig(this));
    }
}
