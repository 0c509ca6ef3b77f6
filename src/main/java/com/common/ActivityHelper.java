package com.common;

import android.app.Activity;

/**
 * Helper bound to one screen.
 */
public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
