/*
 * Sets up a plain activity screen: it shows the base layout, opens the "ListenEnabled"
 * preferences, keeps a reference to itself and the application cast to AdApplication, and builds
 * an ActivityHelper around itself.
 */
package com.project.future.callrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.ais.application.AdApplication;
import com.common.ActivityHelper;
import com.common.CommonActivity;

public class BaseActivity extends CommonActivity {

    SharedPreferences preferences;

    Activity activity;

    ActivityHelper activityHelper;

    AdApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        preferences = this.getSharedPreferences("ListenEnabled", Context.MODE_PRIVATE);

        activity = this;

        application = (AdApplication) getApplication();

        // Created last so that the helper receives the activity reference assigned just above.
        activityHelper = new ActivityHelper(activity);

    }

}
