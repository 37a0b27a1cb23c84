/*
 * Handles incoming Firebase Cloud Messaging data messages and routes each one by its "type" and
 * "category" fields. Depending on the kind of message and whether the app is in the foreground, a
 * message does one of four things. It opens the notification settings screen, reaches running
 * screens through LocalBroadcastManager, sets a shared-preferences flag, or becomes a system
 * notification via showNotifications. Every system notification opens NotificationActivity with
 * extras describing the message, and all share one notification id, so a new one replaces the one
 * shown before.
 */
package com.mivinor.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.mivinor.R;
import com.mivinor.activities.LoggedInBaseActivity;
import com.mivinor.activities.NotificationActivity;
import com.mivinor.activities.NotificationSettingsFlutterActivity;
import com.mivinor.enums.HomeworkType;
import com.mivinor.homework.HomeworkManager;
import com.mivinor.homework.HomeworkNotificationData;

import javax.inject.Inject;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationMessageReceiver extends Hilt_NotificationMessageReceiver {
    /**
     * SMH_TYPE is compared with the "type" field, while HW_TYPE, POINTS_EXPIRE_ALERT_TYPE and
     * NLP_CRISIS_TYPE are compared with "category". The *_EXTRA names and the two *_NOTIF_TYPE
     * names label extras on the NotificationActivity intent.
     */
    public static final String AUTH_CODE_EXTRA = "auth_code";
    public static final String HW_HASH_ID_EXTRA = "hw_hash_id";
    public static final String HW_TYPE = "homework";
    public static final String LOG_PUSH_NOTIF_TYPE = "LOG_PUSH_NOTIF_TYPE";
    public static final String NLP_CRISIS_TYPE = "nlp_crisis";
    public static final String POINTS_EXPIRE_ALERT_TYPE = "points_expire_alert";
    public static final String PUSH_NOTIF_TYPE = "PUSH_NOTIF_TYPE";
    public static final String SMH_TYPE = "missing_smh";
    private static final String TAG = "NFMsgReceiver";
    @Inject
    HomeworkManager homeworkManager;
    /**
     * Refreshed from LifecycleHelper at the start of each message that has data, and read by the
     * branches below.
     */
    boolean appForegrounded = false;
    private static final int REQUEST_CODE = 1;
    /**
     * One fixed id for every posted notification, so each notify call replaces the previous
     * notification rather than stacking.
     */
    private static final int NOTIFICATION_ID = 6575;
    private static final String REMOTE_ID = "MIVINOR_CH_REMOTE_ID";
    private static final String REMOTE_ID_SUBJECTIVE = "MIVINOR_CH_REMOTE_ID_SUBJECTIVE";


    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // A message without a data payload stops here, because only the data map drives routing.
        if (remoteMessage.getData().size() == 0) {
            Log.d(TAG, "Message data size is 0");
            return;
        }
        this.appForegrounded = LifecycleHelper.get().isForeground();
        String title = remoteMessage.getData().get("twi_title");
        String body = remoteMessage.getData().get("twi_body");
        String category = remoteMessage.getData().get("category");
        String mixpanelPushType = remoteMessage.getData().get("type");
        String launchDarklyPushType = remoteMessage.getData().get("notification_type");
        // The "type" check comes first, so a missing-settings message is handled here whatever its
        // category.
        if (mixpanelPushType != null && mixpanelPushType.equals(SMH_TYPE)) {
            if (this.appForegrounded) {
                if (LifecycleHelper.get().getMostRecentActivity() != null && (LifecycleHelper.get().getMostRecentActivity() instanceof LoggedInBaseActivity)) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service
                    // context rather than from an activity.
                    startActivity(new Intent(getApplicationContext(), NotificationSettingsFlutterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // In the foreground with no logged-in screen on top, only a flag is stored; no
                    // notification or screen is shown.
                    getApplicationContext().getSharedPreferences(NFConstants.PREF_FILE_MIVINOR, Context.MODE_PRIVATE).edit().putBoolean(NFConstants.PREF_SHOW_NOTIFICATION_SETTINGS, true).apply();
                }
            } else {
                Intent intent = new Intent(this, NotificationActivity.class);
                intent.putExtra(PUSH_NOTIF_TYPE, mixpanelPushType);
                intent.putExtra(LOG_PUSH_NOTIF_TYPE, launchDarklyPushType);
                showNotifications(title, body, intent, null);
            }
        } else if (category != null && category.equals(HW_TYPE)) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            Intent intentToBroadcastHomeworkReceived = new Intent("NotificationReceived");
            // Sent first in this branch, with no extras. "pips" messages reuse the same action but
            // add num_points.
            manager.sendBroadcast(intentToBroadcastHomeworkReceived);
            try {
                String badgeCount = remoteMessage.getData().get("badge");
                // Only the presence of "badge" is checked: its value is ignored and the launcher
                // count is set to 1. Any exception from the badge call is swallowed, so the rest
                // of the branch still runs.
                if (badgeCount != null) {
                    ShortcutBadger.applyCount(this, 1);
                }
            } catch (Exception e) {
            }
            String hwHashId = remoteMessage.getData().get("hw_hash_id");
            String hwName = remoteMessage.getData().get("homework_type");
            String authCode = remoteMessage.getData().get("auth_code");
            HomeworkNotificationData data = new HomeworkNotificationData(hwHashId, launchDarklyPushType, hwName, authCode, null);
            String phqType = remoteMessage.getData().get("phq_type");
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA", data);
            intent.putExtra("pendingHomeworkPhqType", phqType);
            intent.putExtra(LOG_PUSH_NOTIF_TYPE, launchDarklyPushType);
            intent.putExtra(PUSH_NOTIF_TYPE, category);
            // A system notification is posted when the app is in the background or the message has
            // no homework hash id. Otherwise running screens get the data through a local
            // broadcast, and no notification is posted.
            if (!this.appForegrounded || hwHashId == null) {
                showNotifications(title, body, intent, hwName);
            } else {
                Intent displayIntent = new Intent("DisplayHomeworkNotificationReceived");
                displayIntent.putExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA", data);
                LocalBroadcastManager.getInstance(this).sendBroadcast(displayIntent);
                String type = remoteMessage.getData().get("phq_type");
                // The analytics start event is logged only on the in-app path, and only when
                // phq_type is present.
                if (type != null) {
                    AnalyticLogger.INSTANCE.logEvent(AnalyticEventName.activity_flow_start, AnalyticContentType.push, "notification_start", type, hwHashId, null);
                }
            }
        } else if (category != null && category.equals("pips")) {
            Intent intent = new Intent("NotificationReceived");
            // num_pips must be present and numeric, since Integer.valueOf throws
            // NumberFormatException for null or non-digit text.
            intent.putExtra("num_points", Integer.valueOf(remoteMessage.getData().get("num_pips")));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (category != null && category.equals(POINTS_EXPIRE_ALERT_TYPE)) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra(PUSH_NOTIF_TYPE, category);
            showNotifications(title, body, intent, null);
        } else if (category != null && category.equals(NLP_CRISIS_TYPE)) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra(PUSH_NOTIF_TYPE, category);
            intent.putExtra(HW_HASH_ID_EXTRA, remoteMessage.getData().get("hw_hash_id"));
            intent.putExtra(AUTH_CODE_EXTRA, remoteMessage.getData().get("auth_code"));
            showNotifications(title, body, intent, null);
        } else {
            Intent intent = new Intent(this, NotificationActivity.class);
            // PUSH_NOTIF_TYPE takes "type" when present, otherwise "category", and is left unset
            // when both are missing.
            if (mixpanelPushType != null) {
                intent.putExtra(PUSH_NOTIF_TYPE, mixpanelPushType);
            } else if (category != null) {
                intent.putExtra(PUSH_NOTIF_TYPE, category);
            }
            intent.putExtra(LOG_PUSH_NOTIF_TYPE, launchDarklyPushType);
            showNotifications(title, body, intent, null);
        }
    }

    private void showNotifications(String title, String messageBody, Intent intent, String type) {
        PendingIntent pendingIntent;
        // From Android 12 (S), a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // added on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Every intent targets NotificationActivity with the same request code. Since extras
            // do not distinguish PendingIntents, the newest extras replace earlier ones.
            pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Before S, FLAG_CANCEL_CURRENT cancels the earlier matching PendingIntent and creates
            // a new one, so only the newest one still fires.
            pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        String remoteID = REMOTE_ID;
        // type is the homework_type field. Only the homework branch passes it; every other caller
        // passes null and gets REMOTE_ID.
        if (type != null && type.equals(HomeworkType.SUBJECTIVE.getRestName())) {
            remoteID = REMOTE_ID_SUBJECTIVE;
        }
        // Auto-cancel removes the notification when it is tapped, and BigTextStyle lets a long
        // body expand past one line. On Android 8 and later, the channel id, not the builder,
        // decides importance and sound.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, remoteID).setContentText(messageBody).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_stat_name).setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Once a channel exists, re-creating it cannot change its importance or sound, so
            // changes need a new channel id.
            NotificationChannel channel = null;
            if (remoteID.equals(REMOTE_ID)) {
                channel = new NotificationChannel(REMOTE_ID, "MiviNor Notifications", NotificationManager.IMPORTANCE_HIGH);
            } else if (remoteID.equals(REMOTE_ID_SUBJECTIVE)) {
                // Low importance with the sound cleared, so subjective homework notifications
                // arrive silently.
                channel = new NotificationChannel(REMOTE_ID_SUBJECTIVE, "MiviNor Subjective Notifications", NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
            }
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
