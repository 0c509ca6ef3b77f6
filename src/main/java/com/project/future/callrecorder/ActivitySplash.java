/*
 * Picks the first screen: the user guide while the first-run flag is set, otherwise, after one
 * second, the password screen when private mode is on or the main screen when it is off. The
 * delayed launch is posted on a Handler and removed in onPause, which also finishes, so leaving
 * the splash early cancels the launch.
 */
package com.project.future.callrecorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.data.PrefsHelper;

public class ActivitySplash extends BaseActivity {

    Handler handler = new Handler();
    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ActivitySplash.this);
            boolean privateMode = sharedPrefs.getBoolean(getString(R.string.preference_key_private_mode), false);
            if (privateMode) {
                startActivity(new Intent(getApplicationContext(), ActivityPassword.class));
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        boolean firstTimeAppUpdate;
        // The flag counts as true when it has never been stored, so a fresh install opens the user
        // guide.
        firstTimeAppUpdate = PrefsHelper.getSettingBoolean(this, "firstTime_app_upgrade", true);
        if(firstTimeAppUpdate){
            Intent intent = new Intent(this, UserGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Avoid a second splash when the launcher re-opens an existing task
            if (!isTaskRoot()) {
                // The check needs both the launcher category and ACTION_MAIN; other intents that
                // reach a non-root splash still go on to the delayed launch.
                final Intent intent = getIntent();
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }

            // The delay is 1000 ms.
            handler.postDelayed(launchRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(launchRunnable);

        // Finishing here means the splash is never resumed; with the callback removed, no next
        // screen opens.
        finish();
    }
}
