/*
 * Starts a Flutter engine for an activity and links it with the native side. The constructor
 * builds a route from the entrypoint and optional query parameters, creates and runs the engine
 * from the application's engine group, opens the platform and event tracking method channels, and
 * registers three local broadcast receivers. Each receiver answers its broadcast by having
 * FlutterHelper push data over appMethodChannel, so that channel is assigned before any receiver
 * is registered. detach() undoes the constructor: it destroys the engine, unregisters the
 * receivers and clears the channel's handler.
 */
package com.mivinor.helpers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivinor.MivinorApplication
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import java.net.URLEncoder

class FlutterEngineBindings(
    activity: Activity?,
    entrypoint: String,
    additionalSetupArgs: HashMap<String, Any?>? = null,
    queryParams: HashMap<String, String>? = null,
) {

    var engine: FlutterEngine
    var entrypoint: String = entrypoint
    /**
     * Held weakly, so the bindings do not keep the activity from being garbage collected.
     */
    var weakActivity: WeakReference<Activity?> = WeakReference(activity)
    private val appContext: Context
    lateinit var appMethodChannel: MethodChannel
    lateinit var eventTrackingMethodChannel: MethodChannel

    private val cookieUpdatedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            FlutterHelper.setupCookie(appMethodChannel)
        }
    }

    private val urlUpdatedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            FlutterHelper.setupUrl(appMethodChannel)
        }
    }

    private val loggedOutMetadataUpdatedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            FlutterHelper.setupLoggedOutMetaData(appMethodChannel)
        }
    }

    init {
        // activity must be non-null and its application a MivinorApplication, or this cast
        // throws.
        val application =
            activity?.applicationContext as MivinorApplication
        this.weakActivity = WeakReference(activity)
        this.appContext = application

        // The combined string is passed to createAndRunEngine as the initial route, with a null
        // Dart entrypoint, so the default one is used.
        this.entrypoint = this.entrypoint + getQueryParams(queryParams)

        // Instantiate a FlutterEngine.
        engine =
            application.flutterEngineGroup
                .createAndRunEngine(activity as Context, null, this.entrypoint)

        // Start executing Dart code in the FlutterEngine.
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

        appMethodChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "mivinor/platform_channel")
        // Both channels share the engine's binary messenger and differ only by name.
        eventTrackingMethodChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "mivinor/event_tracking_channel")

        // additionalSetupArgs is passed through as given and may be null.
        FlutterHelper.setupMethodChannel(appMethodChannel, additionalSetupArgs)

        // LocalBroadcastManager keeps one instance per application, so registrations made here
        // with the activity are the same ones that detach removes through appContext.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            cookieUpdatedReceiver,
            IntentFilter(cookieUpdated)
        )
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            urlUpdatedReceiver,
            IntentFilter(urlUpdated)
        )
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            loggedOutMetadataUpdatedReceiver,
            IntentFilter(loggedOutMetadataUpdated)
        )
    }

    private fun getQueryParams(queryParams: HashMap<String, String>?): String {
        // Keys and values are form-encoded, so {"a b": "1&2"} gives "?a+b=1%262". A null map gives
        // "", and an empty map gives "?".
        val queryParams = queryParams?.let { params ->
            params.map { (key, value) ->
                "${URLEncoder.encode(key, "UTF-8")}=${
                    URLEncoder.encode(
                        value,
                        "UTF-8"
                    )
                }"
            }.joinToString("&")
        }
        return if (queryParams == null) "" else "?${queryParams}"
    }

    fun detach() {
        // After destroy the engine runs no Dart code, and the receivers are removed next so that
        // no broadcast reaches a channel on it.
        engine.destroy()
        // Receivers are unregistered through the application context, which outlives the activity.
        appContext.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(cookieUpdatedReceiver)
            LocalBroadcastManager.getInstance(it).unregisterReceiver(urlUpdatedReceiver)
            LocalBroadcastManager.getInstance(it).unregisterReceiver(loggedOutMetadataUpdatedReceiver)
        }

        // Removes any handler registered on appMethodChannel.
        appMethodChannel.setMethodCallHandler(null)
    }

    companion object {
        /**
         * These action names are matched by the IntentFilters in init; a local broadcast with one
         * of them triggers the matching receiver.
         */
        const val cookieUpdated = "cookieUpdated"
        const val urlUpdated = "urlUpdated"
        const val loggedOutMetadataUpdated = "loggedOutMetadataUpdated"
    }
}
