/*
 * Entry point opened from a push notification that decides where to send the user and then
 * finishes. It initialises the secured preference store and logs an analytics event when the
 * intent names one, then checks whether a session is active. When logged in, it loads the user and
 * opens the dashboard or a crisis screen, shaped by the notification type. When not, it routes by
 * error and type to the force-update screen, the logged-out homework flow, the login screen or the
 * splash screen with a logout extra. Both subscriptions are kept in fields so that onDestroy can
 * dispose them.
 */
package com.mivinor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mivinor.crisisresources.CrisisActivity;
import com.mivinor.crisisresources.NLPCrisisFlutterActivity;
import com.mivinor.enums.HomeworkType;
import com.mivinor.helpers.AnalyticContentType;
import com.mivinor.helpers.AnalyticEventName;
import com.mivinor.helpers.AnalyticLogger;
import com.mivinor.helpers.LDFlagType;
import com.mivinor.helpers.LaunchDarklyHelper;
import com.mivinor.helpers.LifecycleHelper;
import com.mivinor.helpers.NFDependencyHolder;
import com.mivinor.helpers.ServerException;
import com.mivinor.homework.HomeworkManager;
import com.mivinor.homework.HomeworkNotificationData;
import com.mivinor.services.PatientService;
import com.mivinor.services.RestService;

import devliving.online.securedpreferencestore.DefaultRecoveryHandler;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class NotificationActivity extends Hilt_NotificationActivity {

    /**
     * Assigned by NotificationActivity_MembersInjector and used only in the logged-out homework
     * path.
     */
    @Inject
    HomeworkManager homeworkManager;

    Disposable isLoggedInDisposable;

    /**
     * Assigned only inside the success callback of the login check, so it can still be null when
     * onDestroy runs.
     */
    Disposable userDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception from init is dropped so that routing still goes ahead.
            SecuredPreferenceStore.init(getApplicationContext(), new DefaultRecoveryHandler());
        } catch (Exception ignore) { }

        // Null when the notification carries no homework data; it is passed on unchanged to the
        // dashboard or the splash screen.
        HomeworkNotificationData hwNotificationData = (HomeworkNotificationData)getIntent()
                .getSerializableExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA");

        String notificationType = getIntent().getStringExtra("PUSH_NOTIF_TYPE");

        String analyticEventName = getIntent().getStringExtra("LOG_PUSH_NOTIF_TYPE");

        if (analyticEventName != null){
            AnalyticLogger.INSTANCE.logEvent(
                    "push_notification",
                    analyticEventName,
                    null, null, null);
        }

        // A successful login check leads to loading the user with getUser(false, true); if that
        // load fails, the activity just finishes without navigating.
        isLoggedInDisposable = RestService.isLoggedIn()
                .subscribe(loginResult -> {
                    userDisposable = PatientService.sharedService().getUser(false, true)
                        .subscribe(user -> {

                            Intent intent = new Intent(this, DashboardTabBarActivity.class);
                            // NEW_TASK together with CLEAR_TASK makes the dashboard the only
                            // screen in its task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        if (notificationType != null) {
                            // Types not listed here open the plain dashboard.
                            switch (notificationType) {
                                case "missing_smh":
                                    // "missing_smh" sets PREF_SHOW_NOTIFICATION_SETTINGS in the
                                    // "MivinorPreferences" file before the dashboard opens.
                                    SharedPreferences prefs = getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE);
                                    prefs.edit().putBoolean("PREF_SHOW_NOTIFICATION_SETTINGS", true).apply();
                                    break;
                                case "points_expire_alert":
                                    NFDependencyHolder.INSTANCE.setPointsExpireAlert(true);
                                    break;
                                case "homework":
                                    intent.putExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA", hwNotificationData);
                                    break;
                                case "nlp_crisis":
                                    // In the foreground, a crisis screen replaces the dashboard
                                    // intent, and the feature flag picks which version opens. In
                                    // the background, the dashboard opens carrying the crisis
                                    // extras.
                                    if (LifecycleHelper.get().isForeground()) {
                                        if (LaunchDarklyHelper.INSTANCE.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)) {
                                            intent = new Intent(this, NLPCrisisFlutterActivity.class);
                                            intent.putExtra("hw_hash_id", getIntent().getStringExtra("hw_hash_id"));
                                            intent.putExtra("auth_code", getIntent().getStringExtra("auth_code"));
                                        } else {
                                            intent = new Intent(this, CrisisActivity.class);
                                        }
                                    } else {
                                        intent.putExtra("nlp_crisis", true);
                                        intent.putExtra("hw_hash_id", getIntent().getStringExtra("hw_hash_id"));
                                        intent.putExtra("auth_code", getIntent().getStringExtra("auth_code"));
                                    }
                                    break;
                            }
                        }
                        startActivity(intent);
                        finish();
                    }, throwable -> finish());
                }, throwable -> {

                    // An HTTP 410 from the login check sends the user to the force-update screen
                    // whatever the notification type.
                    if (throwable instanceof ServerException && ((ServerException)throwable).getResponse().code() == 410) {
                        startActivity(new Intent(this, ForceUpdateActivity.class));
                        finish();
                    } else if (notificationType != null && notificationType.equals("homework")) {
                        handleLoggedOutPushNotification(hwNotificationData);
                    } else if (notificationType != null && notificationType.equals("nlp_crisis")) {
                    // logged out crisis notification, route it through LoginActivity
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("nlp_crisis", true);
                    intent.putExtra("hw_hash_id", getIntent().getStringExtra("hw_hash_id"));
                    intent.putExtra("auth_code", getIntent().getStringExtra("auth_code"));
                    startActivity(intent);
                } else if (notificationType != null && notificationType.equals("points_expire_alert")) {
                        // Sets the same points-expire flag as the logged-in path, then logs out
                        // through the splash screen.
                        NFDependencyHolder.INSTANCE.setPointsExpireAlert(true);
                        startSplash(null);
                    } else {
                        // Every other logged-out case, including a null type, sets the
                        // notification-settings preference and then goes through the splash
                        // screen.
                        SharedPreferences prefs = getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE);
                        prefs.edit().putBoolean("PREF_SHOW_NOTIFICATION_SETTINGS", true).apply();
                        startSplash(null);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either subscription may still be pending when the activity is destroyed; disposing both
        // keeps their callbacks from starting screens afterwards.
        if (isLoggedInDisposable != null) {
            isLoggedInDisposable.dispose();
        }
        if (userDisposable != null) {
            userDisposable.dispose();
        }
    }


    /**
     * Handles a homework notification when no session is active. An unrecognised homework type
     * just finishes. A type that isManager allows while logged out opens the homework flow
     * directly, logging a start event for questionnaires, and its callback closes every activity
     * in this task. Any other type logs a denied event and goes through startSplash with the data,
     * so the user logs in first.
     */
    private void handleLoggedOutPushNotification(HomeworkNotificationData hwNotificationData) {
        String eventStub = getIntent().getStringExtra("pendingHomeworkPhqType");
        String homeworkId = hwNotificationData.getHashId();
        String notificationHomeworkType = hwNotificationData.getHomeworkType();
        HomeworkType hwTypeEnum = HomeworkType.homeworkTypeValueOfOrNull(notificationHomeworkType);
        if (hwTypeEnum == null) {
            finish();
            return;
        }

        if (homeworkManager.isAvailableWhileLoggedOut(hwNotificationData.getHomeworkType())) {
            // log opening a quest from notification
            if (hwTypeEnum == HomeworkType.QUESTIONNAIRE) {
                AnalyticLogger.INSTANCE.logEvent(
                        AnalyticEventName.activity_flow_start,
                        AnalyticContentType.push,
                        "notification_start",
                        eventStub,
                        homeworkId,
                        null);
            }

            // logged out, start homework flow
            homeworkManager.openHomeworkFromNotificationLoggedOut(hwNotificationData, (v) -> {
                finishAffinity();
            }, this);
        } else {

            // log as a denied notification
            if (homeworkId != null) {
                AnalyticLogger.INSTANCE.logEvent(
                        AnalyticEventName.logged_out_homework_denied,
                        homeworkId,
                        null,
                        notificationHomeworkType,
                        null);
            }

            // logged out, not allowed to view this homework notification, just log in after deleting any saved session
            startSplash(hwNotificationData);
        }
    }


    /**
     * Builds the logout launch of the splash screen. It carries the homework data, which may be
     * null, adds the MAIN action and LAUNCHER category with NEW_TASK, then finishes this activity.
     */
    private void startSplash(HomeworkNotificationData hwNotificationData) {
        // log out and launch Splash
        Intent i = new Intent(this, SplashActivity.class);
        i.putExtra("com.mivinor.activities.LOGOUT", true);
        i.putExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA", hwNotificationData);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        finish();
    }
}
