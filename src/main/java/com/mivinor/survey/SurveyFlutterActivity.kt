/*
 * Hosts the questionnaire in a Flutter screen and bridges its calls back to native code. A feature
 * flag picks both the Flutter route and the method-channel name, so both sides switch to the same
 * variant together. The engine is built lazily when provideFlutterEngine first reads
 * engineBindings; that step also reads the Homework extra from the launching intent and passes it
 * as JSON in the route's query parameters. configureFlutterEngine then installs one handler on the
 * survey channel and one on the shared app channel. On a submitted survey, the handler marks the
 * loading indicator as done, looks up the form, routes to the next screen and closes the activity.
 */
package com.mivinor.survey

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper.useNewVariant
import com.mivinor.helpers.Result
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.loading.NStarLoadingIndicator
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.streak.ActivityCompletedNavRouter
import com.mivinor.survey.model.FormInfo
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch

class SurveyFlutterActivity: FlutterActivity() {

    /**
     * The name must match the channel the Flutter questionnaire opens; the same flag also picks
     * the route in engineBindings.
     */
    private val surveyMethodChannel =
        if (useNewVariant(LDFlagType.NX_3067_show_mobile_questionnaire_overhaul)) {
            "neuroflow/questionnaireV2"
        } else {
            "mivinor/questionnaire"
        }

    /**
     * Set as a side effect of getSurveyQueryParams, which runs when engineBindings is first read.
     * It stays null until then, and the submit handler reads it afterwards.
     */
    private var homework: Homework? = null

    /**
     * Built on first access, which happens in provideFlutterEngine. The same instance then serves
     * configureFlutterEngine and is detached in onDestroy.
     */
    private val engineBindings: FlutterEngineBindings by lazy {
        FlutterEngineBindings(
            this.getActivity(),
            if (useNewVariant(LDFlagType.NX_3067_show_mobile_questionnaire_overhaul)) {
                NFFlutterRoutes.QUESTIONNAIRES_V2_FLOW.route
            } else {
                NFFlutterRoutes.QUESTIONNAIRES_FLOW.route
            },
            null,
            getSurveyQueryParams()
        )
    }

    /**
     * Reads the Homework extra, keeps it in the homework field, and serializes it with Gson into
     * the single query parameter named homework.
     */
    private fun getSurveyQueryParams(): HashMap<String, String> {
        homework = this.getActivity().intent?.getSerializableExtra(
            "com.mivinor.HOMEWORK") as Homework?

        val homeworkString = Gson().toJson(homework)

        return hashMapOf("homework" to homeworkString)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Slides in from the right on open; finish plays the mirror-image slide.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Captured so the handler lambdas can pass this activity to the indicator and router
        // helpers.
        val activity = this

        // Attach the survey method channel
        MethodChannel(
            engineBindings.engine.dartExecutor.binaryMessenger,
            surveyMethodChannel
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                NFFlutterToNativeChannelMethods.SUBMITTED_SURVEY.callMethodName -> {
                    // Show completed home work response
                        lifecycleScope.launch {
                            // The work runs in lifecycleScope, so the coroutine is tied to this
                            // activity's lifecycle.
                            val surveyResponseString = call.argument<String>("surveyResponse")
                            // Parses the JSON string sent from Flutter. points_earned is read
                            // through a safe call, so a response without points passes null to the
                            // indicator.
                            val surveyResponse = Gson().fromJson(
                                surveyResponseString,
                                CompletedHomeworkResponse::class.java
                            )
                            // Mark the loading indicator as successful
                            if (useNewVariant(LDFlagType.NX_3067_show_mobile_questionnaire_overhaul)) {
                                NStarLoadingIndicator.updateLoadingIndicator(
                                    state = LoadingIndicatorState.SUCCESS(),
                                    activity = activity,
                                    points = surveyResponse.points?.points_earned,
                                    moveToNextScreen = true
                                )
                            } else {
                                NFLoadingIndicator.updateLoadingIndicator(
                                    state = LoadingIndicatorState.SUCCESS(),
                                    activity = activity,
                                    points = surveyResponse.points?.points_earned,
                                    moveToNextScreen = true
                                )
                            }

                            // The survey is looked up by the homework's phq_type. homework was set
                            // when the engine was created, before any channel call could arrive.
                            val surveyService = SurveyService.sharedService()
                            val surveyResult = surveyService.getSurvey(homework?.phq_type!!, homework)

                            // Only a successful survey lookup routes onward. Either way the activity
                            // closes and Flutter gets a reply.
                            if (surveyResult is Result.Success) {
                                // Hands the parsed response, the looked-up FormInfo and a
                                // HomeworkManager obtained through Hilt to the router.
                                ActivityCompletedNavRouter.showNextScreen(
                                    activity,
                                    homework,
                                    surveyResponse,
                                    false,
                                    getHomeworkManager(), surveyResult.value as FormInfo
                                )
                                // Close the Activity
                                val returnIntent = Intent()
                                // The caller can read this flag from the RESULT_OK intent once the
                                // activity closes.
                                returnIntent.putExtra(
                                    "holistic_wellness_result_key", true
                                )
                                activity.setResult(Activity.RESULT_OK, returnIntent)
                                activity.finish()

                                result.success(true)
                            } else {
                                // No result intent is set here, so the launching screen gets
                                // Android's default RESULT_CANCELED.
                                activity.finish()
                                result.success(false)
                            }
                        }
                }
                NFFlutterToNativeChannelMethods.DISPLAY_LOADING_INDICATOR.callMethodName -> {
                    // Show the loading indicator
                    if (useNewVariant(LDFlagType.NX_3067_show_mobile_questionnaire_overhaul)) {
                        NStarLoadingIndicator.showLoadingIndicator(activity)
                    } else {
                        NFLoadingIndicator.showLoadingIndicator(activity)
                    }
                }
                else -> result.notImplemented()
            }
        }

        // Handle long-lived data calls on the app method channel
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
                // Only method names listed in longLivedDataMethodChannels are delegated; every
                // other call on this channel is reported as not implemented.
                FlutterHelper.handleLongLivedData(call, result)
            } else {
                result.notImplemented()
            }
        }
    }

    /**
     * Returns the lazily built engine instead of letting FlutterActivity create its own. This
     * first access builds engineBindings and fills homework.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return engineBindings.engine
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the bindings only after the superclass teardown has run.
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()

        // Plays the reverse of the onCreate transition on every finish, including the calls from
        // the submit handler.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    /**
     * Lets this activity fetch HomeworkManager from Hilt's singleton component through the
     * application context.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface HomeworkManagerEntryPoint {
        fun getHomeworkManager(): HomeworkManager
    }

    /**
     * Looks up the entry point on each call; the manager itself comes from the singleton
     * component.
     */
    fun getHomeworkManager(): HomeworkManager {
        val appContext = applicationContext
        val hiltEntryPoint = EntryPointAccessors.fromApplication(
            appContext, HomeworkManagerEntryPoint::class.java)
        return hiltEntryPoint.getHomeworkManager()
    }
}
