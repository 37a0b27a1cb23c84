/*
 * Tracks app-wide activity and foreground state through one instance created by init, which
 * listens to both each activity's lifecycle and the process lifecycle. It counts created
 * activities minus destroyed ones and keeps a weak reference to the last resumed activity. Each
 * time the process comes to the foreground it logs the push-notification state and reports
 * biometric support to the reward service. After a short delay it checks internet access: with no
 * connection it opens NoInternetActivity over the last resumed activity, otherwise it asks whether
 * the user is logged in and broadcasts the answer locally.
 */
package com.mivinor.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy;
import com.mivinor.activities.NoInternetActivity;
import com.mivinor.activities.ServerDownActivity;
import com.mivinor.activities.SplashActivity;
import com.mivinor.enums.RestResult;
import com.mivinor.services.RestService;
import com.mivinor.services.RewardPointsService;

import devliving.online.securedpreferencestore.DefaultRecoveryHandler;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

public class LifecycleHelper implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Set once by init; get returns null until then.
     */
    private static LifecycleHelper instance;

    private WeakReference<Activity> mostRecentActivity;
    private int numActivitiesRunning = 0;
    private boolean foreground;
    private Application app;

    private LifecycleHelper() {

    }

    /**
     * Only the first call registers the callbacks; later calls do nothing, even when given another
     * Application.
     */
    public static void init(Application app) {
        if(instance == null) {
            instance = new LifecycleHelper();
            instance.app = app;

            app.registerActivityLifecycleCallbacks(instance);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
        }
    }

    public static LifecycleHelper get() {
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Call this only after some activity has resumed, because mostRecentActivity is null until
     * then. The weak reference may also yield null once that activity is gone.
     */
    public Activity getMostRecentActivity() {
        return mostRecentActivity.get();
    }

    public int getNumActivitiesRunning() {
        return numActivitiesRunning;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        foreground = true;

        // Any exception in this block is swallowed, so the connectivity check below still runs.
        try {
            if(app != null) {
                AnalyticLogger.INSTANCE.logPushNotificationState( this.app.getApplicationContext());



                // The result and error handlers are empty, so this report's outcome never affects
                // the rest of the flow.
                RewardPointsService.sharedService().notifyServerOfBioIdIntegration(
                        Utils.deviceSupportsBiometricId(this.app.getApplicationContext()),
                        Utils.userEnabledBioIdForMiviNor(this.app.getApplicationContext())
                        ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { },
                    (error) -> { });

                // Initializing SecuredPreferenceStore
                SecuredPreferenceStore.init(this.app.getApplicationContext(), new DefaultRecoveryHandler());
            }
        } catch (Exception e) { }

        // Runs on an AsyncTask thread, so the 250 ms sleep before the check does not hold the main
        // thread.
        AsyncTask.execute(() -> {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            InternetObservingSettings settings = InternetObservingSettings
                    .builder()
                    .host("www.app-host.example")
                    .strategy(new SocketInternetObservingStrategy()).build();

            ReactiveNetwork.checkInternetConnectivity(settings)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(hasConnection -> {
                        // A lost connection is acted on only while the app is still in the
                        // foreground and the last activity is not SplashActivity. In every other
                        // case, including a working connection, the login check runs.
                        if (!hasConnection && isForeground()) {
                            //drop current flow and move to the No Internet Activity
                            if (mostRecentActivity != null &&
                                 mostRecentActivity.get() != null &&
                                 !(mostRecentActivity.get() instanceof SplashActivity)) {
                                mostRecentActivity.get().startActivity(new Intent(mostRecentActivity.get(), NoInternetActivity.class));
                                // Returning here skips checkLoggedIn, so no login broadcast is
                                // sent when NoInternetActivity opens.
                                return;
                            }
                        }

                        checkLoggedIn();
                    }, error -> {
                        // A failed connectivity check is treated like a working connection and
                        // goes straight to the login check.
                        checkLoggedIn();
                    });
        });
    }

    /**
     * Sends a local broadcast with action ShouldCheckLoggedIn and the extra IS_LOGGED_IN_EXTRA,
     * which is true only for RestResult.SUCCESS. A ConnectException while an activity is still
     * referenced opens ServerDownActivity instead of broadcasting, and any other error broadcasts
     * false.
     */
    private void checkLoggedIn() {
        RestService.isLoggedIn().subscribe(result -> {
            Intent intent = new Intent("ShouldCheckLoggedIn");
            intent.putExtra("IS_LOGGED_IN_EXTRA", result == RestResult.SUCCESS);
            LocalBroadcastManager.getInstance(this.app.getApplicationContext()).sendBroadcast(intent);
        }, e -> {
            if (e instanceof ConnectException && mostRecentActivity.get() != null) {
                mostRecentActivity.get().startActivity(new Intent(mostRecentActivity.get(), ServerDownActivity.class));
            }
            else
            {
                Intent intent = new Intent("ShouldCheckLoggedIn");
                intent.putExtra("IS_LOGGED_IN_EXTRA", false);
                LocalBroadcastManager.getInstance(this.app.getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        foreground = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The count rises on create and falls on destroy, so it includes activities that are
        // stopped but not yet destroyed.
        numActivitiesRunning = numActivitiesRunning + 1;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Held weakly so a finished activity can still be garbage-collected.
        mostRecentActivity = new WeakReference<>(activity);
        // Runs again on every resume with the activity as context, and failures are ignored.
        try {
            // Initializing SecuredPreferenceStore
            SecuredPreferenceStore.init(activity, new DefaultRecoveryHandler());
        } catch (Exception e) { }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        numActivitiesRunning = numActivitiesRunning - 1;
    }
}
