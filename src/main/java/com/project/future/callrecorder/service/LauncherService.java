/*
 * Prepares the recorder's ongoing notification, hands it to MyForegroundService to show in the
 * foreground, then stops itself. The channel is created first because from Android O a
 * notification posts only to an existing channel; both use "notification_channel_id". Tapping the
 * notification opens ActivitySplash in a fresh task.
 */
package com.project.future.callrecorder.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.ActivitySplash;

/**
 * Started once the permissions are granted: creates the notification channel and brings up the
 * recorder's foreground service, then stops.
 */
public class LauncherService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, LauncherService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String appName = getString(R.string.app_name);
        MyForegroundService.createNotificationChannel(this, "notification_channel_id", appName + " channel name", NotificationManager.IMPORTANCE_LOW, appName + " channel description");
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK drops any screens
        // left in that task.
        Intent splash = new Intent(this, ActivitySplash.class).setAction(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Notification notification = new NotificationCompat.Builder(this, "notification_channel_id")
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(appName)
                .setContentText(getString(R.string.foreground_notification_text))
                .setContentIntent(PendingIntent.getActivity(this, 100, splash, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        MyForegroundService.start(this, 100, notification, true);
        // Stops by startId, so a newer start command still runs; not sticky, so the system does
        // not restart it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
