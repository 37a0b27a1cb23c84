/*
 * Builds analytics event properties in Android Bundles and forwards them to the RudderStack client
 * held by MivinorApplication. Every public overload ends in logEvent(eventName, params). That
 * method drops the event for employee accounts, adds isPatient and the user id, then hands the
 * bundle to sendEventToRudderStack for conversion to a RudderProperty. The convenience overloads
 * differ only in which standard fields (content_type, screen_id, item_name, type) they put into a
 * fresh or caller-supplied bundle first.
 */
package com.mivinor.helpers

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.mivinor.MivinorApplication
import com.mivinor.login.LoginHelper
import com.rudderstack.android.sdk.core.RudderProperty
import org.json.JSONObject

/**
 * The event and item names are const, so they are inlined at call sites as compile-time strings.
 */
object AnalyticLogger {
    const val EVENT_HEALTH_DATA = "health_data"
    const val EVENT_ONBOARDING_FLOW = "onboarding_flow"
    const val EVENT_BROWSE_FEATS_SCREEN = "browse_feats_screen"
    const val TAP_FEATS_MAIN = "tap_feats_main"
    const val ITEM_NEW_REWARDS = "new_rewards"
    const val SYNC_HEALTH = "sync_health"
    const val TAP_SYNC_HEALTH = "tap_sync_health"

    fun logEvent(eventName: String) {
        logEvent(eventName, Bundle())
    }

    /**
     * Every event passes through here, and nothing is sent while LoginHelper.isNfEmployee is true.
     * A non-null params bundle is written into in place, so the caller's own bundle gains
     * isPatient and userId; a null one is replaced by an empty bundle.
     */
    fun logEvent(eventName: String, params: Bundle?) {
        if (!LoginHelper.isNfEmployee) {
            val paramsBundle = params ?: Bundle()
            paramsBundle.putBoolean("isPatient", true)
            // userId is added only when LoginHelper has one, and it is passed through toInt() and
            // back to a string before being stored.
            LoginHelper.userId?.let {
                paramsBundle.putString(
                    "userId",
                    it.toInt().toString()
                )
            }
            sendEventToRudderStack(
                eventName = eventName,
                bundle = paramsBundle
            )
        }
    }

    /**
     * Copies every bundle entry into a RudderProperty, using JSONObject.wrap so that Int and
     * Boolean values stay typed in the JSON. If MivinorApplication.rudderClient is null, the event
     * is dropped without any error.
     */
    private fun sendEventToRudderStack(eventName: String, bundle: Bundle) {
        val properties = RudderProperty().apply {
            bundle.keySet().forEach { key ->
                putValue(
                    key,
                    JSONObject.wrap(bundle[key])
                )
            }
        }
        MivinorApplication.rudderClient?.track(
            eventName,
            properties
        )
    }

    /**
     * Writes content_type, and screen_id when one is given, into the caller's bundle, overwriting
     * any values already under those keys, then logs that same bundle.
     */
    fun logEventWithCustomProperties(
        eventName: String,
        contentType: String,
        screenId: String? = null,
        bundle: Bundle
    ) {
        bundle.putString(
            AnalyticFieldName.content_type,
            contentType
        )
        screenId?.let {
            bundle.putString(
                AnalyticFieldName.screen_id,
                it
            )
        }
        logEvent(
            eventName = eventName,
            params = bundle
        )
    }

    fun logEvent(
        eventName: String,
        contentType: String,
        screenId: String? = null,
        itemName: String? = null,
        extraBundle: Bundle? = null
    ) {
        logEvent(
            eventName,
            contentType,
            screenId,
            itemName,
            null,
            extraBundle
        )
    }

    fun logEvent(
        eventName: String,
        contentType: String,
        screenId: String? = null,
        itemName: String? = null,
        type: String? = null,
        extraBundle: Bundle? = null
    ) {
        val bundle = Bundle().apply {
            putString(
                AnalyticFieldName.content_type,
                contentType
            )
            screenId?.let { putString(
                AnalyticFieldName.screen_id,
                it
            ) }
            itemName?.let { putString(
                AnalyticFieldName.item_name,
                it
            ) }
            type?.let { putString(
                AnalyticFieldName.type,
                it
            ) }
            // This is merged last, so keys in extraBundle override the fields set above. For
            // example, an extraBundle holding content_type = "x" replaces contentType.
            extraBundle?.let { putAll(it) }
        }
        logEvent(
            eventName = eventName,
            params = bundle
        )
    }

    /**
     * item_name is stored as an Int here rather than a String, so it reaches RudderStack as a JSON
     * number.
     */
    fun logEvent(eventName: String, contentType: String, itemName: Int) {
        val bundle = Bundle()
        bundle.putString(
            AnalyticFieldName.content_type,
            contentType
        )
        bundle.putInt(
            AnalyticFieldName.item_name,
            itemName
        )
        logEvent(
            eventName = eventName,
            params = bundle
        )
    }

    fun logEvent(eventName: String, contentType: String, itemName: Boolean) {
        val bundle = Bundle()
        bundle.putString(
            AnalyticFieldName.content_type,
            contentType
        )
        bundle.putBoolean(
            AnalyticFieldName.item_name,
            itemName
        )
        logEvent(
            eventName = eventName,
            params = bundle
        )
    }


    fun logOnBoardingProgress(key: String, screenId: String) {
        val params = Bundle()
        params.putString(
            AnalyticFieldName.screen_id,
            screenId
        )
        params.putString(
            AnalyticFieldName.item_name,
            key
        )
        // content_type is always "registration" for onboarding progress, and the event is sent as
        // select_content.
        params.putString(
            AnalyticFieldName.content_type,
            "registration"
        )
        logEvent(
            AnalyticEventName.select_content,
            params
        )
    }

    fun logPushNotificationState(context: Context) {
        // Reports the app's system-level notification setting as it stands at call time, as either
        // enabled or denied.
        val value: String = if (NotificationManagerCompat.from(context).areNotificationsEnabled()) AnalyticContentType.enabled else
            AnalyticContentType.denied
        logEvent(
            AnalyticEventName.notifications,
            Bundle().apply {
                putString(
                    AnalyticFieldName.content_type,
                    value
                )
            }
        )
    }
}
