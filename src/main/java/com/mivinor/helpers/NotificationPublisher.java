package com.mivinor.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts a Notification that was built ahead of time and passed in the intent.
 */
public class NotificationPublisher extends BroadcastReceiver {
    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_ID = "notification_id";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // The id defaults to 0 when the extra is absent. The last id is saved under
        // "notificationID" in "my_preferences", which is a different file from
        // PREF_FILE_MIVINOR.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        context.getSharedPreferences("my_preferences", Context.MODE_PRIVATE).edit().putInt("notificationID", id).apply();
        notificationManager.notify(id, notification);
    }
}
