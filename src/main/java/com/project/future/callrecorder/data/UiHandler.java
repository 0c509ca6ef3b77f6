/*
 * Posts runnables to the main thread's looper after a delay, through one Handler shared by all
 * callers.
 */
package com.project.future.callrecorder.data;

import android.os.Handler;
import android.os.Looper;

public class UiHandler {

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
