/*
 * Cancels the three alarms that deliver NotificationPublisher broadcasts with notification ids 1,
 * 2 and 3.
 */
package com.mivinor.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivinor.helpers.NotificationPublisher;

public class LocalNotificationService {

    public static void removeHowAreYouFeelingNotification(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // getSystemService can return null, in which case nothing is cancelled.
        if (alarm != null) {
            Intent notificationIntent1 = new Intent(context, NotificationPublisher.class);
            Intent notificationIntent2 = new Intent(context, NotificationPublisher.class);
            Intent notificationIntent3 = new Intent(context, NotificationPublisher.class);

            notificationIntent1.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
            notificationIntent2.putExtra(NotificationPublisher.NOTIFICATION_ID, 2);
            notificationIntent3.putExtra(NotificationPublisher.NOTIFICATION_ID, 3);

            // An alarm is cancelled only when its PendingIntent matches on request code and on the
            // Intent's component and action. Extras are not compared, so the request codes 1 to 3
            // are what select each alarm.
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, notificationIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 2, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 3, notificationIntent3, PendingIntent.FLAG_UPDATE_CURRENT);

            // Cancelling an alarm that was never scheduled has no effect.
            alarm.cancel(pendingIntent1);
            alarm.cancel(pendingIntent2);
            alarm.cancel(pendingIntent3);
        }
    }
}
