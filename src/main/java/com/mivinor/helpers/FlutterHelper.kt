/*
 * Bridges native Android code and a Flutter engine over a MethodChannel in both directions. Going
 * to Flutter, setupMethodChannel sends the API base URL, the stored cookie and the logged-out auth
 * code in one SETUP call, with optional extra arguments merged in, while the three smaller setup
 * methods each push one of those values alone. Coming from Flutter, handleLongLivedData dispatches
 * on the call's method name. It fetches the user, the patient or the organization display info
 * through Rx Singles and returns them as Gson JSON strings, forwards analytics events, or drives
 * the loading spinner on the main thread. Each incoming call receives exactly one reply through
 * its Result.
 */
package com.mivinor.helpers

import android.os.Bundle
import android.util.Log

import androidx.core.os.bundleOf

import com.google.gson.Gson
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.enums.NFNativeToFlutterChannelMethods
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.User
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Single

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Communicates with Flutter using Method Channels
 */

class FlutterHelper {
    companion object {
        /**
         * Each entry matches one branch of handleLongLivedData, and that method answers
         * notImplemented for any other method name.
         */
        val longLivedDataMethodChannels = arrayOf(
            NFFlutterToNativeChannelMethods.GET_USER.callMethodName,
            NFFlutterToNativeChannelMethods.GET_PATIENT.callMethodName,
            NFFlutterToNativeChannelMethods.GET_ORG_DISPLAY_INFO.callMethodName,
            NFFlutterToNativeChannelMethods.SEND_FIREBASE_LOG.callMethodName,
            NFFlutterToNativeChannelMethods.SEND_ANALYTICS.callMethodName,
            NFFlutterToNativeChannelMethods.UPDATE_LOADING_SPINNER.callMethodName
        )

        /// Setup method channel
        public fun setupMethodChannel(channel: MethodChannel, additionalSetupArgs: HashMap<String, Any?>?) {
            // The value is null when no cookie is stored, and the null is sent to Flutter as is.
            val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
            val loggedOutMetaDataAuthCode = NFDependencyHolder.getLoggedOutMetaDataAuthCode()
            // Declared as var so the merge below can replace it, and the API URL always gets a
            // trailing slash appended.
            var args: Map<String, Any?> = hashMapOf(
                "api" to NFNetworkConstants.getUrl() + "/",
                "cookie" to cookie,
                "loggedOutMetaData" to loggedOutMetaDataAuthCode,
            )
            if (additionalSetupArgs != null) {
                // Map plus builds a new map in which entries from additionalSetupArgs win on
                // duplicate keys, so passing "cookie" here overrides the stored cookie.
                args = args + additionalSetupArgs
            }
            // Every outcome of the Flutter-side setup is only logged, and none of them is retried
            // or reported to the caller.
            channel.invokeMethod(NFNativeToFlutterChannelMethods.SETUP.channelName, args, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    Log.d("FlutterHelper","successfully invoked setup engine method")
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    Log.d("FlutterHelper","error invoking setup engine method")
                }

                override fun notImplemented() {
                    Log.d("FlutterHelper","notImplemented invoking setup engine method")
                }

            })
        }

        public fun setupUrl (channel: MethodChannel) {
            val args: HashMap<String, String> = hashMapOf(
                "api" to NFNetworkConstants.getUrl() + "/"
            )
            // No result callback is given, so any reply or error from Flutter for this call is
            // ignored.
            channel.invokeMethod(NFNativeToFlutterChannelMethods.GET_API.channelName, args)
        }

        public fun setupCookie (channel: MethodChannel) {
            val args: HashMap<String, String?> = hashMapOf(
                "cookie" to SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
            )
            // The value type is nullable because the preference store returns null when no cookie
            // has been saved.
            channel.invokeMethod(NFNativeToFlutterChannelMethods.GET_COOKIE.channelName, args)
        }

        public fun setupLoggedOutMetaData (channel: MethodChannel) {
            val args: HashMap<String, String?> = hashMapOf(
                "loggedOutMetaData" to NFDependencyHolder.getLoggedOutMetaDataAuthCode()
            )
            channel.invokeMethod(NFNativeToFlutterChannelMethods.GET_LOGGED_OUT_META_DATA.channelName, args)
        }

        /**
         * Every branch replies exactly once through result: success, error, or notImplemented for
         * unknown names and spinner types.
         */
        public fun handleLongLivedData (call: MethodCall, result: MethodChannel.Result) {
            if (call.method == NFFlutterToNativeChannelMethods.GET_USER.callMethodName) {
                /// Get user from network request
                val user: Single<User> = PatientService.sharedService().getUser(false, true)
                // No scheduler is set here, so the callbacks run on whichever thread getUser emits
                // on, and the returned Disposable is not kept.
                user.subscribe({ newUser ->
                    // return the user as JSON
                    val userResultString = Gson().toJson(newUser)
                    result.success(userResultString)
                }, {
                    // error
                    result.error("","getUser failed", null)
                })
            } else if (call.method == NFFlutterToNativeChannelMethods.GET_PATIENT.callMethodName) {
                /// Get patient from network call
                val user: Single<User> = PatientService.sharedService().getUser(false, true)
                user.subscribe({ newUser ->
                    val patient = PatientService.sharedService().getPatientInfo(true, newUser.person_hash_id)
                    patient.subscribe({ newPatient ->
                        // return the patient as JSON
                        val patientResultString = Gson().toJson(newPatient)
                        result.success(patientResultString)
                    }, {
                        Log.d("FlutterHelper","patient api error")
                        result.error("","getPatientInfo failed", null)
                    })
                }, {
                    // error
                    result.error("","getUser failed", null)
                })
            } else if (call.method == NFFlutterToNativeChannelMethods.GET_ORG_DISPLAY_INFO.callMethodName) {
                /// Get organization display info
                // parse parameters
                val hwHashId = call.argument<String>("hwHashId")
                // Either argument is null when Flutter omits it, and both are passed on to the
                // service without checks.
                val authCode = call.argument<String>("authCode")

                val orgInfo = OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(hwHashId, authCode)
                orgInfo.subscribe({ newOrgInfo ->
                    // return the organization display info as JSON
                    val orgInfoResultString = Gson().toJson(newOrgInfo)
                    result.success(orgInfoResultString)

                }, {
                    // error
                    result.error("","orgInfo failed", null)
                })
            } else if (call.method == NFFlutterToNativeChannelMethods.SEND_FIREBASE_LOG.callMethodName) {
                // parse params
                val eventName: String? = call.argument("event_name")
                val contentType: String? = call.argument("content_type")
                val screenId: String? = call.argument("screen_id")
                val itemName: String? = call.argument("item_name")
                val type: String? = call.argument("type")

                // event name is required
                if (eventName == null) {
                    // event_name is the only required field, and its absence is reported with
                    // error code "402".
                    result.error("402","ERROR: missing JSON parameter", null)
                } else {

                    // Only the optional fields that are present go into the bundle, so it may be
                    // empty.
                    val firebaseBundle = Bundle()
                    if (contentType != null)
                        firebaseBundle.putString(AnalyticFieldName.content_type, contentType)
                    if (screenId != null)
                        firebaseBundle.putString(AnalyticFieldName.screen_id, screenId)
                    if (itemName != null)
                        firebaseBundle.putString(AnalyticFieldName.item_name, itemName)
                    if (type != null)
                        firebaseBundle.putString(AnalyticFieldName.type, type)

                    // Flutter is answered before the event is handed to AnalyticLogger.
                    result.success(true)

                    /// log firebase event with bundle
                    AnalyticLogger.logEvent(eventName, firebaseBundle)
                }
            } else if (call.method == NFFlutterToNativeChannelMethods.SEND_ANALYTICS.callMethodName) {
                // parse params
                val eventName: String? = call.argument("event_name")
                val customProperties: Map<String, Any>? = call.argument("custom_properties")
                // This is null when custom_properties is absent, and logEvent then receives a null
                // bundle.
                val customPropertiesBundle = customProperties?.toBundle()

                // event name is required
                if (eventName != null) {
                    // log firebase event with bundle
                    AnalyticLogger.logEvent(eventName, customPropertiesBundle)
                    result.success(true)
                } else {
                    result.error("unknown", "ERROR: missing event name", null)
                }
            } else if (call.method == NFFlutterToNativeChannelMethods.UPDATE_LOADING_SPINNER.callMethodName) {
                // The safe cast makes a missing or non-string spinnerUpdateType fall through to
                // notImplemented.
                when (call.argument<Any>("spinnerUpdateType") as? String) {
                    "spinning" -> {
                        NFLoadingIndicator.showLoadingIndicator(LifecycleHelper.get().getMostRecentActivity())
                        result.success(true)
                    }
                    "success" -> {
                        // convert activity response from String to CompletedHomeworkResponse
                        val activityResponse = try {
                            val activityResponseJson: String? = call.argument("activityResponse")
                            // Gson returns null for a null input string, and a parse exception is
                            // caught, so points_earned reaches the indicator as null in both
                            // cases.
                            Gson().fromJson(activityResponseJson, CompletedHomeworkResponse::class.java)
                        } catch (e: Exception) {
                            null
                        }

                        // Launch a coroutine on the main dispatcher
                        GlobalScope.launch (Dispatchers.Main) {
                            // update the loading indicator with the new state
                            NFLoadingIndicator.updateLoadingIndicator(
                                LoadingIndicatorState.SUCCESS(),
                                LifecycleHelper.get().getMostRecentActivity(),
                                activityResponse?.points?.points_earned)
                            // The reply is sent on the main thread only after the SUCCESS update
                            // has been applied.
                            result.success(true)
                            NFLoadingIndicator.updateLoadingIndicator(
                                LoadingIndicatorState.FAILURE,
                                LifecycleHelper.get().getMostRecentActivity(),
                                shouldHoldSpinnerWithoutAutoDismiss = true)
                        }
                    }
                    "failure" -> {
                        // Launch a coroutine on the main dispatcher
                        GlobalScope.launch (Dispatchers.Main) {
                            // update the loading indicator with the new state
                            NFLoadingIndicator.updateLoadingIndicator(
                                LoadingIndicatorState.FAILURE,
                                LifecycleHelper.get().getMostRecentActivity()
                            )
                        }
                        // Here the reply goes out at once, before the queued main-thread update
                        // runs.
                        result.success(true)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }

            } else {
                result.notImplemented()
            }
        }
        /**
         * Turns each entry into a Pair so that bundleOf picks a Bundle put method from each
         * value's runtime type, for example {"score": 3} becomes an int extra named score.
         * bundleOf throws IllegalArgumentException for value types it does not support, and here
         * no branch catches it.
         */
        private fun Map<String, Any>.toBundle(): Bundle? {
            val pairs= this.toList().toTypedArray()
            return bundleOf(*pairs)
        }
    }
}
