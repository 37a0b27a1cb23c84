/*
 * Tests ActivityCompletedNavRouter and the screens it leads to after a homework completion.
 * response builds a completion answer shaped like the server's and replaces whole top-level keys.
 * homework reads a homework from the logged-in patient's server state. routeAll starts a plain
 * screen, runs showNextScreen from it and drains the activities the router started; route keeps
 * only the first of them. The remaining tests start that intent and follow the screens, driving
 * Flutter engines through FlutterStandIn.
 */
package com.mivinor.streak

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.achievements.PointsLimitReachedActivity
import com.mivinor.activities.SurveyMonkeyDialogActivity
import com.mivinor.helpers.HomeworkManagerEntryPoint
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.resources.ResourcesPostActivityFlutterActivity
import com.mivinor.streak.survey.PostSurveySDOHActivity
import com.mivinor.streak.survey.PostSurveyTierActivity
import com.mivinor.survey.model.FormInfo
import com.mivinor.answerSurvey
import com.mivinor.survey.SurveyActivity
import com.mivinor.waitWithClock
import dagger.hilt.android.EntryPointAccessors
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The completion router, the streak celebration, the tier and SDOH results, referrals after an activity. */
@Config(qualifiers = "w400dp-h3000dp")
class CompletionJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The HomeworkManager taken through the app's Hilt entry point and handed to the router.
     */
    private val homeworkManager get() = EntryPointAccessors.fromApplication(app, HomeworkManagerEntryPoint::class.java).homeworkManager

    /**
     * Parses the server's homework entry with this hash id into a new Homework on each call, so
     * the phq_type changes in tests never touch the server copy; first throws when no entry
     * matches.
     */
    private fun homework(hash: String): Homework = Gson().fromJson(
        server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework").first { it.asJsonObject.get("hash_id").asString == hash }, Homework::class.java)

    /** A completion answer as the server sends it, with [changes] applied. */
    private fun response(changes: String = "{}"): CompletedHomeworkResponse {
        val json = JsonParser.parseString("""{"hash_id":"MTAw.phq","user_hash_id":"MTAx.usr","next_homework":null,
            "points":{"points_earned":20,"limit_reached_from_hw_completion":false},
            "streak":{"last_date":0,"streak":2,"max_streak":3,"feat":null,"feats":[]},"tier":null,"positive_result":null,"survey_monkey":null}""").asJsonObject
        // Each top-level key in changes replaces the base one whole: {"tier":2} sets tier and
        // keeps the rest, while {"streak":null} drops the streak object.
        JsonParser.parseString(changes).asJsonObject.entrySet().forEach { (k, v) -> json.add(k, v) }
        return Gson().fromJson(json, CompletedHomeworkResponse::class.java)
    }

    /** Routes a completion from a plain screen and returns the screens the router starts, in order. */
    private fun routeAll(hw: Homework?, response: CompletedHomeworkResponse?, skipStreak: Boolean = false, phqInfo: FormInfo? = null): List<Intent> {
        // PointsLimitReachedActivity only serves as a screen to route from.
        val from = phone.start(Intent(app, PointsLimitReachedActivity::class.java))
        ActivityCompletedNavRouter.showNextScreen(from, hw, response, skipStreak, homeworkManager, phqInfo)
        // nextStartedActivity removes one intent per call until it returns null, so the queue is
        // empty afterwards; reversed puts the drained intents in the order the router started
        // them.
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
    }

    /**
     * Only the first screen started, or null when the router started none.
     */
    private fun route(hw: Homework?, response: CompletedHomeworkResponse?, skipStreak: Boolean = false, phqInfo: FormInfo? = null) =
        routeAll(hw, response, skipStreak, phqInfo).firstOrNull()

    private fun started(intent: Intent?) = intent?.component?.className

    @Test
    fun router_priority_tier_then_streak_then_sdoh_then_referrals_then_next_homework() {
        loggedIn()
        val phq = homework("MzA0.hw")
        // Tier beats streak.
        assertEquals(PostSurveyTierActivity::class.java.name, started(route(phq, response("""{"tier":2}"""))))
        // Streak without tier.
        val streak = route(phq, response())
        assertEquals(ActivityCompletionVariantBStreakActivity::class.java.name, started(streak))
        // The streak count travels as a serialized Streak extra and matches the 2 from the base
        // response.
        assertEquals(2, (streak!!.getSerializableExtra("com.mivinor.EXTRA_NEW_ACTIVITY_FLOW_STREAK") as com.mivinor.models.Streak).streak)
        // Streak skipped: a positive SDOH screening shows the social-needs result.
        val sdoh = homework("MzA0.hw").apply { phq_type = "sdoh" }
        // skipStreak set to true keeps the router from choosing the streak, so the SDOH result can
        // show.
        assertEquals(PostSurveySDOHActivity::class.java.name, started(route(sdoh, response("""{"positive_result":true}"""), skipStreak = true)))
        // A holistic-wellness survey whose form shows referrals opens the referrals screen.
        val holistic = homework("MzA0.hw").apply { phq_type = "holistic_wellness" }
        val form = Gson().fromJson("""{"show_referrals":true}""", FormInfo::class.java)
        assertEquals(ResourcesPostActivityFlutterActivity::class.java.name, started(route(holistic, response(), skipStreak = true, phqInfo = form)))
    }

    @Test
    fun survey_monkey_follows_a_completion_only_below_tier_3() {
        loggedIn()
        // A bare key and value, spliced inside the braces of each changes string.
        val monkey = """"survey_monkey":{"collector_id":"C1","num_points":10,"points_subreason":"feedback"}"""
        val tier2 = routeAll(homework("MzA0.hw"), response("""{"tier":2,$monkey}""")).map { started(it) }
        assertEquals(listOf(PostSurveyTierActivity::class.java.name, SurveyMonkeyDialogActivity::class.java.name), tier2)
        // At tier 3 the survey-monkey screen no longer follows the tier result.
        assertEquals(listOf(PostSurveyTierActivity::class.java.name), routeAll(homework("MzA0.hw"), response("""{"tier":3,$monkey}""")).map { started(it) })
    }

    @Test
    fun streak_celebration_continues_to_the_next_homework() {
        loggedIn()
        val journal = homework("MzAx.hw")
        // The second homework entry, as raw JSON, becomes the completion's next homework.
        val next = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework")[1]
        val intent = route(journal, response("""{"next_homework":$next}"""))!!
        phone.start(intent)
        // The streak screen opens from the intent the router built; Next then leads to the next
        // homework's info screen.
        phone.waitWithClock { phone.texts().isNotEmpty() }
        phone.current!!.findViewById<View>(R.id.next_button).performClick()
        phone.waitWithClock { it is com.mivinor.activityinfo.ActivityInfoActivity && phone.texts().contains("Take a moment to breathe") }
    }

    @Test
    fun tier_result_shows_the_tier_copy_and_suggested_activities() {
        loggedIn()
        // Tier 4 routes to the tier result, whose copy and suggested activities are checked.
        phone.start(route(homework("MzA0.hw"), response("""{"tier":4,"state":1}"""))!!)
        phone.waitWithClock { phone.texts().containsAll(listOf("Activities for you", "Do next activity")) }
    }

    @Test
    fun sdoh_result_shows_help_links() {
        loggedIn()
        // A positive social-needs screening, answered and sent; after the day's streak, its result.
        val sdoh = homework("MzA0.hw").apply { phq_type = "sdoh" }
        phone.start(Intent(app, SurveyActivity::class.java).putExtra("com.mivinor.HOMEWORK", sdoh))
        // Answers Yes until the streak screen shows, so the survey's own completion call runs
        // instead of a response built here.
        phone.answerSurvey("Yes") { it is ActivityCompletionVariantBStreakActivity }
        phone.waitWithClock { it is ActivityCompletionVariantBStreakActivity && phone.texts().isNotEmpty() }
        phone.current!!.findViewById<View>(R.id.next_button).performClick()
        phone.waitForActivity(PostSurveySDOHActivity::class.java)
        phone.waitWithClock { phone.texts().contains("Next") }
    }

    @Test
    fun referrals_after_an_activity_answer_dart_and_move_on() {
        loggedIn()
        val holistic = homework("MzA0.hw").apply { phq_type = "holistic_wellness" }
        val form = Gson().fromJson("""{"show_referrals":true}""", FormInfo::class.java)
        // A null streak lets referrals come first without skipStreak.
        val screen = phone.start(route(holistic, response("""{"streak":null}"""), phqInfo = form)!!)
        val engine = FlutterStandIn.getLastEngine()
        assertTrue(FlutterStandIn.getInitialRoute(engine).startsWith("/referrals_post_activity_route"))
        // The reply arrives asynchronously, so the wait runs the clock until it is answered.
        val status = FlutterStandIn.invokeFromDart(engine, "mivinor/referrals", "checkReferralStatus", null)
        phone.waitWithClock { status.isAnswered }
        assertEquals("no_referrals", status.value)
        FlutterStandIn.invokeFromDart(engine, "mivinor/referrals", "nextInActivityFlow", null)
        phone.step()
        // Moving on from Dart finishes the referrals screen.
        assertTrue(screen.isFinishing)
    }
}
