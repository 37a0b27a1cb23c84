/*
 * Registers the device's Firebase instance token with the server, but only when it differs from
 * the last token the server accepted. The token is fetched asynchronously. It is then compared
 * with the stored address, POSTed, and stored only after the request succeeds. A rejected or
 * failed registration is therefore retried on the next call.
 */
package com.mivinor.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class PushNotificationService {
    private static PushNotificationService service;
    public static PushNotificationService sharedService() {
        if (service == null)
            service = new PushNotificationService();
        return service;
    }
    public void clearService() {
        service = null;
    }

    public void registerRemotePushNotifications () {

        // Only a success listener is attached, so nothing happens if fetching the token fails.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {

            SecuredPreferenceStore preferenceStore = SecuredPreferenceStore.getSharedInstance();
            String cookie = preferenceStore.getString("cookie", null);

            String oldPushNoti = preferenceStore.getString("push_notification_address", null);
            String newPushNoti = instanceIdResult.getToken();

            // A null stored address means no registration has succeeded yet on this install.
            if (oldPushNoti == null || !oldPushNoti.equals(newPushNoti)) {

                HashMap<String, String> params = new HashMap<>();
                // The same token is sent under both keys.
                params.put("address", newPushNoti);
                params.put("fcm_address", newPushNoti);
                params.put("binding_type", "fcm");
                params.put("env", "prod");

                RestService.getRetrofit().create(PushNotificationApi.class).registerRemoteNotifications(cookie, params)
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    Log.d("pushdebug", "success registerRemotePushNotifications");
                    // The token is saved only after the server accepts it, so the comparison above
                    // retries failed registrations.
                    preferenceStore.edit().putString("push_notification_address", newPushNoti).apply();
                }, throwable -> {
                    Log.d("pushdebug", "error registerRemotePushNotifications");
                });
            }
        });

    }
}
