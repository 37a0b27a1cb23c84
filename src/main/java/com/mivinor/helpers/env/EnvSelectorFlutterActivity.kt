/*
 * Hosts a Flutter screen for choosing a backend environment and returns the choice to the calling
 * activity in a result Intent. The engine comes from FlutterEngineBindings, which is built lazily
 * with the environment selector route. configureFlutterEngine registers a method channel on that
 * engine. ENV_SELECTED stores the IP in NFNetworkConstants, returns user, password and URL under
 * the three keys, then finishes the activity. GET_IP_ADDRESS answers with the stored IP or an
 * asset fallback, and onDestroy detaches the bindings.
 */
package com.mivinor.helpers.env

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.NFNetworkConstants

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Extra keys of the result Intent; the caller reads the chosen user, password and environment URL
 * with them.
 */
const val ENV_PICKER_USER = "ENV_PICKER_USER"
const val ENV_PICKER_PASS = "ENV_PICKER_PASS"
const val ENV_PICKER_ENV = "ENV_PICKER_ENV"

class EnvSelectorFlutterActivity : FlutterActivity() {
    private val methodChannelEnvSelector = "mivinor/envSelector"
    /**
     * The bindings are created on first access in provideFlutterEngine, and the same instance is
     * reused by configureFlutterEngine and onDestroy.
     */
    private val engineBindings: FlutterEngineBindings by lazy {
        FlutterEngineBindings(
            activity,
            NFFlutterRoutes.FLUTTER_ENV_SELECTOR.route,
            additionalSetupArgs = hashMapOf("isDebug" to "false")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("EnvSelectorFlutterActivity", "onCreate")
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        // Returning this engine makes the activity run the one held by the bindings instead of
        // creating its own.
        return engineBindings.engine
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        Log.d("EnvSelectorFlutterActivity", "configureFlutterEngine")

        // Captures the activity so the channel lambda can call setResult and finish on it.
        val activity =this
        // Register a MethodChannel to listen to instructions from flutter module.
        MethodChannel(
            engineBindings.engine.dartExecutor.binaryMessenger,
            methodChannelEnvSelector
        ).setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            when (call.method) {
                NFFlutterToNativeChannelMethods.ENV_SELECTED.callMethodName -> {
                    // Any argument Dart omits arrives as null and is passed on unchanged.
                    val ip = call.argument<String>("ip")
                    val environmentUrl = call.argument<String>("url")
                    val username = call.argument<String>("user")
                    val pw = call.argument<String>("pw")
                    NFNetworkConstants.setLocalIp(ip)
                    val data = Intent().apply {
                        putExtra(ENV_PICKER_USER, username)
                        putExtra(ENV_PICKER_PASS, pw)
                        putExtra(ENV_PICKER_ENV, environmentUrl)
                    }
                    // The result must be set before finish, or the caller would not receive
                    // RESULT_OK with these extras.
                    activity.setResult(RESULT_OK, data)
                    activity.finish()
                    result.success(true)
                }
                NFFlutterToNativeChannelMethods.GET_IP_ADDRESS.callMethodName -> {
                    // A stored IP, such as one saved by an earlier ENV_SELECTED call, takes
                    // precedence; a null or empty value falls back to the asset.
                    val ip = NFNetworkConstants.getLocalIp().let{
                        if(it.isNullOrEmpty()){
                           readLocalIP()
                        }else{
                            it
                        }
                    }
                    if(ip!= null){
                        result.success(ip)
                    }else{
                        // Reached only when neither the stored value nor the asset gives an IP.
                        result.error("ipError", "local ip address is null", null)
                    }
                }
                else -> {
                    result.notImplemented()
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the engine is detached once the activity is torn down.
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        // Plays the reverse slide when leaving, mirroring the one in onCreate.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    /**
     * Returns the first line of local_ip.txt from the assets. It returns null when the file is
     * empty, or when opening or reading it fails; a failure is also logged.
     */
    private fun readLocalIP(): String? {
        var localIPString: String? = null
        try {
            val ims = assets.open("local_ip.txt")
            val isr = InputStreamReader(ims)
            val buff = BufferedReader(isr)
            localIPString = buff.readLine()
            ims.close()
        } catch (e: Exception) {
            Log.e("login activity", "File not found: $e")
        }
        return localIPString
    }
}
