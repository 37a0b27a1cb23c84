/*
 * Serves as the base for signed-in screens: while in the foreground, it reacts to local broadcasts
 * by checking the session with the server. onResume registers the receivers and onPause removes
 * them, so they act only between those two calls. A ShouldCheckLoggedIn broadcast either trusts
 * IS_LOGGED_IN_EXTRA set to true or calls RestService.isLoggedIn. The result ends in one of three
 * places: an AuthorizedDidBecomeActive broadcast, the Login2Activity screen, or
 * ForceUpdateActivity for an HTTP 410 response. A DisplayHomeworkNotificationReceived broadcast
 * passes its data to the injected homeworkManager.
 */
package com.mivinor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivinor.helpers.ServerException;
import com.mivinor.homework.HomeworkManager;
import com.mivinor.homework.HomeworkNotificationData;
import com.mivinor.login.LoginHelper;
import com.mivinor.models.LoginResult;
import com.mivinor.enums.RestResult;
import com.mivinor.services.RestService;

import devliving.online.securedpreferencestore.DefaultRecoveryHandler;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.functions.Consumer;

import javax.inject.Inject;

public abstract class LoggedInBaseActivity extends Hilt_LoggedInBaseActivity {
    /**
     * This is a boolean extra on a ShouldCheckLoggedIn broadcast; true skips the server call, and
     * a missing extra counts as false.
     */
    public static final String IS_LOGGED_IN_EXTRA = "IS_LOGGED_IN_EXTRA";
    /**
     * LoggedInBaseActivity_MembersInjector sets this field, and within this class only
     * displayHomeworkNotificationReceiver reads it.
     */
    @Inject
    HomeworkManager homeworkManager;
    /**
     * Used instead of shouldCheckLoggedInReceiver when the activity was opened with
     * came_from_closed_app_notif; it never sends AuthorizedDidBecomeActive and never opens the
     * login screen.
     */
    private BroadcastReceiver notifyServerOfAppUsage = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (!intent.getBooleanExtra(LoggedInBaseActivity.IS_LOGGED_IN_EXTRA, false)) {
                // A successful result does nothing; among failures, only a ServerException with
                // code 410 has an effect, which is opening ForceUpdateActivity.
                RestService.isLoggedIn().subscribe(new Consumer<RestResult>() {
                    @Override
                    public void accept(RestResult loginResult) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        if ((e instanceof ServerException) && ((ServerException) e).getResponse().code() == 410) {
                            context.startActivity(new Intent(context, ForceUpdateActivity.class));
                        }
                    }
                });
            }
        }
    };
    /**
     * This is the main session check; when the extra is true it broadcasts
     * AuthorizedDidBecomeActive without asking the server.
     */
    private BroadcastReceiver shouldCheckLoggedInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getBooleanExtra(LoggedInBaseActivity.IS_LOGGED_IN_EXTRA, false)) {
                LoggedInBaseActivity.this.sendDidBecomeActiveAlert();
            } else {
                RestService.isLoggedIn().subscribe(new Consumer<RestResult>() {
                    @Override
                    public void accept(RestResult loginResult) {
                        LoggedInBaseActivity.this.sendDidBecomeActiveAlert();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are routed as follows: an error that is not a ServerException
                        // goes straight to the login screen, a ServerException with code 410 opens
                        // ForceUpdateActivity, and any other code tries a permanent login if one
                        // is allowed.
                        if (throwable instanceof ServerException) {
                            if (((ServerException) throwable).getResponse().code() != 410) {
                                // Permanent logins sign in again silently instead of sending the user to the login screen
                                if (LoginHelper.INSTANCE.getIsOrgPermanentLogin() || LoginHelper.INSTANCE.getUserRequestsPermanentLogin()) {
                                    // For example, a 401 response with permanent login enabled
                                    // signs in again with the stored email and password. SUCCESS
                                    // broadcasts AuthorizedDidBecomeActive, ACCOUNT_DEACTIVATED
                                    // does nothing, and any other result or an error opens
                                    // Login2Activity.
                                    RestService.newLogin(LoginHelper.INSTANCE.getPermanentRoleEmail(), LoginHelper.INSTANCE.getPermanentRolePassword(), context).subscribe(new Consumer<LoginResult>() {
                                        @Override
                                        public void accept(LoginResult loginResult) {
                                            switch (loginResult.getResult()) {
                                                case SUCCESS:
                                                    LoggedInBaseActivity.this.sendDidBecomeActiveAlert();
                                                    return;
                                                case ACCOUNT_DEACTIVATED:
                                                    return;
                                                default:
                                                    LoggedInBaseActivity.this.showLogoutAlert();
                                                    return;
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable2) {
                                            LoggedInBaseActivity.this.showLogoutAlert();
                                        }
                                    });
                                    return;
                                } else {
                                    LoggedInBaseActivity.this.showLogoutAlert();
                                    return;
                                }
                            }
                            context.startActivity(new Intent(context, ForceUpdateActivity.class));
                            return;
                        }
                        LoggedInBaseActivity.this.showLogoutAlert();
                    }
                });
            }
        }
    };
    private BroadcastReceiver displayHomeworkNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The homework data comes from an extra keyed
            // "com.mivinor.HOMEWORK_NOTIFICATION_DATA".
            HomeworkNotificationData information = (HomeworkNotificationData) intent.getSerializableExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA");
            // If the extra is absent, getSerializableExtra returns null and null is passed on to
            // homeworkManager.
            LoggedInBaseActivity.this.homeworkManager.openHomeworkFromNotificationLoggedIn(information, LoggedInBaseActivity.this, true);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume; any exception is caught and dropped, so the receiver
        // registration below still happens.
        try {
            SecuredPreferenceStore.init(getApplicationContext(), new DefaultRecoveryHandler());
        } catch (Exception e) {
        }
        // A missing extra counts as false, which selects the normal path; either way, exactly one
        // receiver listens for ShouldCheckLoggedIn.
        if (!getIntent().getBooleanExtra("came_from_closed_app_notif", false)) {
            LocalBroadcastManager.getInstance(this).registerReceiver(this.shouldCheckLoggedInReceiver, new IntentFilter("ShouldCheckLoggedIn"));
            LocalBroadcastManager.getInstance(this).registerReceiver(this.displayHomeworkNotificationReceiver, new IntentFilter("DisplayHomeworkNotificationReceived"));
            return;
        }
        // Opened from a notification while the app was closed: only report app usage to the server
        LocalBroadcastManager.getInstance(this).registerReceiver(this.notifyServerOfAppUsage, new IntentFilter("ShouldCheckLoggedIn"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All three receivers are unregistered whichever path onResume took, and
        // LocalBroadcastManager ignores one that is not registered. Without this, the next
        // onResume would register the same receiver again and each broadcast would arrive twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.shouldCheckLoggedInReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.displayHomeworkNotificationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.notifyServerOfAppUsage);
    }

    /**
     * Opens Login2Activity without calling finish() on this activity.
     */
    private void showLogoutAlert() {
        startActivity(new Intent(this, Login2Activity.class));
    }

    /**
     * This is a local broadcast, so it reaches only receivers registered through
     * LocalBroadcastManager in this app process.
     */
    private void sendDidBecomeActiveAlert() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("AuthorizedDidBecomeActive"));
    }
}
