package com.project.future.callrecorder.receiver;

import android.app.Notification;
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
    private Notification notification;

    /**
     * 268468224 is FLAG_ACTIVITY_NEW_TASK (268435456) plus FLAG_ACTIVITY_CLEAR_TASK (32768), so
     * the splash starts a fresh task. 134217728 is FLAG_UPDATE_CURRENT.
     */
    private Notification buildNotification(Context context, int requestCode, int iconRes, String text) {
        PendingIntent activity = PendingIntent.getActivity(context, requestCode, new Intent(context, ActivitySplash.class).setAction("android.intent.action.MAIN").addFlags(268468224), 134217728);
        return new NotificationCompat.Builder(context, "notification_channel_id").setOngoing(true).setSmallIcon(iconRes).setContentTitle((CharSequence) context.getString(R.string.app_name)).setContentText(text).setContentIntent(activity).build();
    }

    private void showForegroundNotification(Context context) {
        // Notification channels exist only from API 26, and the channel must exist before posting
        // to it. Importance 2 is IMPORTANCE_LOW.
        if (Build.VERSION.SDK_INT >= 26) {
            String string = context.getString(R.string.app_name);
            MyForegroundService.createNotificationChannel(context, "notification_channel_id", string + " channel name", 2, string + " channel description");
        }
        this.notification = buildNotification(context, 100, R.drawable.ic_notification, context.getString(R.string.foreground_notification_text));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = "BootCompleteReceiver";
        Log.d(tag, "Enter BootCompleteReceiver");
        if (intent != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("action = ");
            sb.append(intent.getAction());
            Log.d(tag, sb.toString());
            // Only BOOT_COMPLETED starts the service. Other actions are just logged.
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                showForegroundNotification(context);
                if (this.notification != null) {
                    // 100 is the same value used as the request code when the notification was
                    // built.
                    MyForegroundService.start(context, 100, this.notification, true);
                }
            }
        }
    }
}
