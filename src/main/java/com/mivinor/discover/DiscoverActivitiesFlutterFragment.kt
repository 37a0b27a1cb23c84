/*
 * Runs the dashboard's activities list as a Flutter fragment and carries out natively whatever
 * Dart asks for over one method channel. Dart sends a chosen homework as JSON or the kind of a
 * self-started activity. The handler decodes it and either starts the matching screen, hands
 * assigned homework to HomeworkManager or answers a feature-flag query. The engine comes from
 * FlutterEngineBindings on the discover-activities route, is attached to the host activity, and
 * the bindings are detached in onDestroy. The journal case answers only once the organisation
 * display info request finishes.
 */
package com.mivinor.discover

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.activities.JournalActivity
import com.mivinor.activities.ProfileActivity
import com.mivinor.activities.VideoGuideFlutterActivity
import com.mivinor.audio.AudioActivity
import com.mivinor.breathing.GuidedBreathingActivity
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.HomeworkManagerEntryPoint
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.homework.HomeworkManager
import com.mivinor.journey.JourneyGalleryActivityFlutter
import com.mivinor.models.Homework
import com.mivinor.reading.ReadingListFlutterActivity
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.skillbuilder.SkillBuilderActivity
import com.mivinor.survey.SurveyFlutterActivity

import dagger.hilt.android.EntryPointAccessors

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine

/**
 * The dashboard's Activities tab in Flutter: Dart lists the assigned and self-started activities
 * and natively they are opened.
 */
class DiscoverActivitiesFlutterFragment : FlutterFragment() {
    /**
     * Built lazily on first use, so the fragment must already be attached when the engine or
     * channel is first needed.
     */
    private val engineBindings by lazy {
        FlutterEngineBindings(
            activity,
            NFFlutterRoutes.DISCOVER_ACTIVITIES.route
        )
    }

    /**
     * Looked up through the application-level Hilt entry point, because this fragment is not
     * injected.
     */
    private val homeworkManager: HomeworkManager
        get() = EntryPointAccessors.fromApplication(
            requireContext().applicationContext,
            HomeworkManagerEntryPoint::class.java
        ).getHomeworkManager()

    /**
     * Attaching the engine to the activity lets Flutter plugins reach the host activity.
     */
    override fun shouldAttachEngineToActivity(): Boolean = true

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Every branch below ends the call with one result: success, error or notImplemented.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when {
                FlutterHelper.longLivedDataMethodChannels.contains(call.method) -> FlutterHelper.handleLongLivedData(
                    call,
                    result
                )
                call.method == NFFlutterToNativeChannelMethods.ACTIVITY_SELECTED.callMethodName -> {
                    // The "homework" argument carries a whole Homework as JSON.
                    val homework = Gson().fromJson(call.argument<String>("homework"), Homework::class.java)
                    // HomeworkManager decides how the homework opens, given the host activity as
                    // context; requireActivity throws if the fragment is detached.
                    homeworkManager.openHomework(homework, activityContext = requireActivity())
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.OPEN_SELF_STARTED_ACTIVITY.callMethodName -> {
                    // The same activity names as the stats rows use.
                    val intent = when (call.argument<String>("activityType")) {
                        "breathing" -> Intent(activity, GuidedBreathingActivity::class.java)
                        "audio" -> Intent(context, AudioActivity::class.java)
                        "reading" -> Intent(context, ReadingListFlutterActivity::class.java)
                        "skill_builders" -> Intent(context, SkillBuilderActivity::class.java)
                        "video" -> Intent(context, VideoGuideFlutterActivity::class.java)
                        "journal" -> {
                            // The journal opens only with the organisation's journal read access.
                            OrganizationDisplayInfoService.sharedService()
                                .getOrgDisplayInfo(null, null)
                                .subscribe(
                                    {
                                        // Without journal read access in the reply, nothing opens,
                                        // though the call still succeeds.
                                        it.journal_read_access?.let { journalReadAccess ->
                                            if (isAdded) {
                                                // Reached only while the fragment is still added, so
                                                // a reply arriving after removal starts nothing.
                                                val intent = Intent(context, JournalActivity::class.java)
                                                intent.putExtra("EXTRA_JOURNAL_READ_ACCESS", journalReadAccess)
                                                startActivity(intent)
                                            }
                                        }
                                        // Success is sent whether or not the journal opened; only
                                        // a failed request reports an error.
                                        result.success(true)
                                    }, { error ->
                                        result.error("ORG_DISPLAY_INFO_FAILED", error.message, null)
                                    }
                                )
                            // Returns here so the shared success after the when is not sent as
                            // well; the subscribe callbacks give the only answer.
                            return@setMethodCallHandler
                        }
                        else -> null
                    }
                    // An unknown or missing activityType gives a null intent. Nothing starts, yet
                    // Dart still receives success.
                    intent?.let { startActivity(it) }
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.START_HOLISTIC_ASSESSMENT.callMethodName -> {
                    // The assessment is a questionnaire homework, passed as JSON under "homework".
                    val homework = Gson().fromJson(call.argument<String>("homework"), Homework::class.java)
                    val intent = Intent(context, SurveyFlutterActivity::class.java)
                    // Passed as an intent extra, so Homework must be Serializable or Parcelable
                    // for this call to compile.
                    intent.putExtra("com.mivinor.HOMEWORK", homework)
                    startActivity(intent)
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.OPEN_READING_LIST.callMethodName -> {
                    startActivity(Intent(context, ReadingListFlutterActivity::class.java))
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.OPEN_JOURNEY_GALLERY_SCREEN.callMethodName -> {
                    startActivity(Intent(context, JourneyGalleryActivityFlutter::class.java))
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.GET_JOURNEY_GALLERY_LD_RULE.callMethodName -> {
                    // Answers with the flag check for the journey gallery and opens nothing.
                    result.success(LaunchDarklyHelper.useNewVariant(LDFlagType.ENABLE_JOURNEY_GALLERY))
                }
                call.method == NFFlutterToNativeChannelMethods.INVOKE_POINTS_SCREEN.callMethodName -> {
                    startActivity(Intent(activity, AchievementsActivity::class.java))
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.OPEN_PROFILE.callMethodName -> {
                    startActivity(Intent(context, ProfileActivity::class.java))
                    result.success(true)
                }
                else -> {
                    // Any method name not handled above is reported back to Dart as not
                    // implemented.
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Returns the bindings' engine instead of letting FlutterFragment create its own.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bindings after FlutterFragment's own teardown in onDestroy.
        engineBindings.detach()
    }
}
