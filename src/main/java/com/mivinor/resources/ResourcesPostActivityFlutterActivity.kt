/*
 * Hosts a Flutter screen on the referrals post-activity route and passes its calls back to native
 * code. onCreate reads the Homework from the intent and slides the screen in. The engine comes
 * from a lazily built FlutterEngineBindings. configureFlutterEngine then installs handlers on two
 * channels: the bindings' app channel and the "mivinor/referrals" channel. The Homework read in
 * onCreate is what NEXT_IN_ACTIVITY_FLOW later hands to the router. onDestroy detaches the
 * bindings, and finish plays the reverse slide.
 */
package com.mivinor.resources

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.HomeworkManagerEntryPoint
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.streak.ActivityCompletedNavRouter

import dagger.hilt.android.EntryPointAccessors

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class ResourcesPostActivityFlutterActivity : FlutterActivity() {
    private var homework: Homework? = null

    private val methodChannel = "mivinor/referrals"

    /**
     * Looked up through the Hilt entry point on every access rather than cached, so each use asks
     * the application component again.
     */
    private val homeworkManager: HomeworkManager
        get() {
            val appContext = context.applicationContext
            return EntryPointAccessors.fromApplication<HomeworkManagerEntryPoint>(
                appContext, HomeworkManagerEntryPoint::class.java
            ).homeworkManager
        }

    /**
     * Built on first access, which is provideFlutterEngine; the same instance then supplies the
     * app channel and is detached in onDestroy.
     */
    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.REFERRALS_POST_ACTIVITY_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is absent; whatever is read here is passed unchanged to
        // ActivityCompletedNavRouter later.
        homework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine = engineBindings.engine

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Long-lived data calls are delegated to FlutterHelper, CLOSE_SCREEN finishes the activity
        // and answers true, and any other method is reported as not implemented.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (call.method in FlutterHelper.longLivedDataMethodChannels) {
                FlutterHelper.handleLongLivedData(call, result)
            } else if (call.method == NFFlutterToNativeChannelMethods.CLOSE_SCREEN.callMethodName) {
                finish()
                result.success(true)
            } else {
                result.notImplemented()
            }
        }

        MethodChannel(engineBindings.engine.dartExecutor.binaryMessenger, methodChannel)
            .setMethodCallHandler { call, result ->
                when(call.method) {
                    NFFlutterToNativeChannelMethods.CHECK_REFERRAL_STATUS.callMethodName -> {
                        val orgDisplayInfoObservable =
                            OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(
                                null,
                                null
                            )
                        // Answers "referrals" only when the info has the flag set to true; null
                        // info, a false flag or an error all answer "no_referrals", so the Dart
                        // side always receives one of those two strings.
                        orgDisplayInfoObservable.subscribe(
                            { orgDisplayInfo ->
                                if (orgDisplayInfo?.has_in_app_referrals_enabled == true) {
                                    result.success("referrals")
                                } else {
                                    result.success("no_referrals")
                                }
                            },
                            {
                                result.success("no_referrals")
                            }
                        )
                    }
                    NFFlutterToNativeChannelMethods.NEXT_IN_ACTIVITY_FLOW.callMethodName -> {
                        // Passes this screen's homework to the router, which chooses the next
                        // screen, before this activity is finished.
                        ActivityCompletedNavRouter.showNextScreen(
                            activity,
                            homework,
                            null,
                            true,
                            homeworkManager
                        )
                        activity.finish()
                    }
                    NFFlutterToNativeChannelMethods.OPEN_REFERRALS_FULL_SCREEN.callMethodName -> {
                        val intent = Intent(activity, ResourcesFullScreenFlutterActivity::class.java)
                        activity.startActivity(intent)
                    }
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and releases the bindings created by the lazy delegate.
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish so leaving the screen uses the mirror of the slide set in
        // onCreate.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
