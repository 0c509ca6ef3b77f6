/*
 * On a boot-completed broadcast, builds an ongoing notification that opens the splash screen and
 * starts the foreground service with it. On API 26 and higher, the notification channel is created
 * first so the notification can be posted.
 */
package com.project.future.callrecorder.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.ActivitySplash;
import com.project.future.callrecorder.service.MyForegroundService;

public class BootCompleteReceiver extends BroadcastReceiver {
    /**
     * Built on each boot broadcast and held so onReceive can pass it to the service.
     */
    private Notification notification;

    /**
     * The splash starts in a fresh task.
     */
    private Notification buildNotification(Context context, int requestCode, int iconRes, String text) {
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code is reused
        // and its extras are replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, new Intent(context, ActivitySplash.class).setAction(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
        // The channel id must match the one created in showForegroundNotification. Ongoing means
        // the user cannot swipe the notification away.
        return new NotificationCompat.Builder(context, "notification_channel_id").setOngoing(true).setSmallIcon(iconRes).setContentTitle(context.getString(R.string.app_name)).setContentText(text).setContentIntent(contentIntent).build();
    }

    private void showForegroundNotification(Context context) {
        // Notification channels exist only from API 26, and the channel must exist before posting
        // to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = context.getString(R.string.app_name);
            MyForegroundService.createNotificationChannel(context, "notification_channel_id", appName + " channel name", NotificationManager.IMPORTANCE_LOW, appName + " channel description");
        }
        // Request code 100 is the same value that onReceive passes to MyForegroundService.start.
        this.notification = buildNotification(context, 100, R.drawable.ic_notification, context.getString(R.string.foreground_notification_text));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = "BootCompleteReceiver";
        Log.d(tag, "Enter BootCompleteReceiver");
        if (intent != null) {
            Log.d(tag, "action = " + intent.getAction());
            // Broadcasts with any other action are ignored.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                showForegroundNotification(context);
                if (this.notification != null) {
                    MyForegroundService.start(context, 100, this.notification, true);
                }
            }
        }
    }
}
