/*
 * Embeds a Flutter screen for choosing interests during onboarding, using an engine from
 * FlutterEngineBindings built for the interests onboarding route. FlutterFragment gets that engine
 * from provideFlutterEngine and then calls configureFlutterEngine, which installs two handlers.
 * The app channel forwards long-lived data calls to FlutterHelper, and the "mivinor/interests"
 * channel turns a JSON list of feelings sent from Dart into a call on the activity-scoped
 * onboarding view model. The bindings are created on first use and detached in onDestroy.
 */
package com.mivinor.fragments.OnBoarding

import android.content.Context
import androidx.fragment.app.activityViewModels
import com.google.gson.Gson
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.models.SelectableFeelings
import com.mivinor.viewmodel.OnBoardingViewModel
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class OnboardingInterestsFlutterFragment: FlutterFragment() {
    /**
     * Lazy, so activity is read at first use instead of at construction, when the fragment has no
     * activity yet.
     */
    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.INTERESTS_ONBOARDING_ROUTE.route)
    }
    private val methodChannelInterests = "mivinor/interests"
    /**
     * Scoped to the host activity, so interest choices land in the onboarding state shared with
     * the other onboarding screens.
     */
    private val onBoardingViewModel: OnBoardingViewModel by activityViewModels()


    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Only method names listed in longLivedDataMethodChannels are served here; any other name
        // gets notImplemented, so the Dart side still receives a reply.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
                if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
                    FlutterHelper.handleLongLivedData(call, result)
                } else {
                    result.notImplemented()
                }
            }

            val interestsMethodChannel = MethodChannel(engineBindings.engine.dartExecutor.binaryMessenger, methodChannelInterests)
            interestsMethodChannel.setMethodCallHandler() { call, result ->
                if (call.method == NFFlutterToNativeChannelMethods.INTEREST_SELECTED.callMethodName) {
                    // The "feelingsKey" argument holds a JSON string; Gson maps it to
                    // SelectableFeelings and only its feelings field is passed on to
                    // interestClicked.
                    val json = call.argument<String>("feelingsKey")
                    val feelings = Gson().fromJson(json, SelectableFeelings::class.java)
                    onBoardingViewModel.interestClicked(feelings.feelings)
                } else {
                    result.notImplemented()
                }
            }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown, so the engine is detached only once the fragment no
        // longer uses it.
        engineBindings.detach()
    }
}
