/*
 * Creates notification channels and keeps running a service that shows a notification passed in
 * its start intent. start packs the notification id, the notification and a foreground flag into
 * extras. onStartCommand unpacks them and either calls startForeground or posts the notification
 * normally. The phone receiver is registered in onCreate and unregistered in onDestroy, so it
 * stays registered for the service's lifetime.
 */
package com.project.future.callrecorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.project.future.callrecorder.receiver.MyPhoneReceiver;

/**
 * Keeps the recorder alive: shows its notification, in the foreground when asked, and holds the
 * phone receiver registered while it runs.
 */
public class MyForegroundService extends Service {

    public static void createNotificationChannel(Context context, String id, String name, int importance, String description) {
        // Channels exist only from Android O; older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static void start(Context context, int notificationId, Notification notification, boolean foreground) {
        Intent intent = new Intent(context, MyForegroundService.class)
                .putExtra("notificationId", notificationId)
                .putExtra("notification", notification)
                .putExtra("foreground", foreground);
        if (foreground) {
            // From Android O this requires the service to call startForeground soon after, which
            // onStartCommand does when the foreground extra is true.
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyPhoneReceiver.registerPhoneReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts come with a null intent, and a start without a notification leaves
        // the current one as it is.
        if (intent != null && intent.hasExtra("notification")) {
            int id = intent.getIntExtra("notificationId", 100);
            Notification notification = intent.getParcelableExtra("notification");
            if (intent.getBooleanExtra("foreground", false)) {
                startForeground(id, notification);
            } else {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(MyPhoneReceiver.getInstance());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
