/*
 * Posts and cancels notifications through the system NotificationManager. showNotification builds
 * a notification on channel "notification_channel_id" and stamps it with the current time. It
 * shows the message as the title and the app name as the text. It posts the notification under the
 * given id, so a later call with the same id replaces the earlier one. The last manager, builder
 * and PendingIntent are kept in fields.
 */
package com.project.future.callrecorder.data;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;
    private android.support.v4.app.NotificationCompat.Builder builder;
    private PendingIntent pendingIntent;
    private int notificationId = 1987;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Removes only the notification posted under this id. The manager is looked up again here, so
     * this works before any showNotification call.
     */
    public void cancelNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public void showNotification(int id, int iconRes, String appName, String message) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();
        builder = new android.support.v4.app.NotificationCompat.Builder(context, "notification_channel_id");
        builder.setContentTitle(message);
        builder.setContentText(appName);
        builder.setSmallIcon(iconRes);
        builder.setWhen(when);
        Intent notificationIntent = new Intent();
        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(id, builder.build());
    }
}
