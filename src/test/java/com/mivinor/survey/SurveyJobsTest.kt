/*
 * Drives the survey screens against the test server's patient state: a native questionnaire
 * answered through to the tier result, a Flutter questionnaire whose submission arrives as a call
 * made as Dart, the SurveyMonkey prompt accepted and declined, and the onboarding and
 * questionnaire fragments in a plain host activity. Each test logs in first, acts, and then reads
 * the server state back. Both questionnaire tests start their screen twice: first with a homework
 * whose phq_type is changed to "retired", then with it unchanged.
 */
package com.mivinor.survey

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.SurveyMonkeyDialogActivity
import com.mivinor.activities.SurveyMonkeyType
import com.mivinor.services.RewardsPointsReason
import com.mivinor.fragments.OnboardingSurveyFragment
import com.mivinor.fragments.QuestionnaireFragment
import com.mivinor.models.Homework
import com.mivinor.streak.survey.PostSurveyTierActivity
import com.mivinor.answerSurvey
import com.mivinor.views
import com.mivinor.waitWithClock
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Native and Flutter questionnaires, the SurveyMonkey prompt, the onboarding survey page, the questionnaire page. */
@Config(qualifiers = "w400dp-h3000dp")
class SurveyJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reads the patient's state afresh from the test server at every call, so assertions see what
     * the app has sent by then.
     */
    private fun state() = server.getPatientState(PATIENT_EMAIL)
    /**
     * A getter, so every read parses a new Homework from the homework entry with hash id
     * "MzA0.hw". An apply that sets phq_type to "retired" changes only that copy, and the next
     * read of phq is unchanged again.
     */
    private val phq get() = Gson().fromJson(state().getAsJsonArray("homework").first { it.asJsonObject.get("hash_id").asString == "MzA0.hw" }, Homework::class.java)

    @Test
    fun native_questionnaire_is_answered_sent_and_routed_to_the_tier_result() {
        loggedIn()
        // A questionnaire the server no longer has is reported.
        phone.start(Intent(app, SurveyActivity::class.java).putExtra("com.mivinor.HOMEWORK", phq.apply { phq_type = "retired" }))
        phone.waitWithClock { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        // Finishes the failed screen and steps before the same activity is started again with the
        // unchanged homework.
        phone.current!!.finish()
        phone.step()
        phone.start(Intent(app, SurveyActivity::class.java).putExtra("com.mivinor.HOMEWORK", phq))
        phone.waitWithClock { phone.texts().contains("Little interest or pleasure in doing things") }
        // Next stays disabled until the first question has an answer.
        assertFalse(phone.current!!.findViewById<View>(R.id.next_button).isEnabled)
        phone.answerSurvey("More than half the days") { it is PostSurveyTierActivity }
        phone.waitForActivity(PostSurveyTierActivity::class.java)
        // The score is read from the last entry of the server's phqs array, which is where the
        // submitted answers end up. The expected 18 is tied to answering with "More than half the
        // days".
        assertEquals(18, state().getAsJsonArray("phqs").last().asJsonObject.get("score").asInt)
    }

    @Test
    fun flutter_questionnaire_routes_the_submitted_survey() {
        loggedIn()
        val response = """{"hash_id":"MTAw.phq","user_hash_id":"MTAx.usr","points":{"points_earned":20},"streak":null,"tier":3}"""
        // When the submitted questionnaire can't be looked up for what follows, Flutter still gets its answer and the screen closes.
        val unrouted = phone.start(Intent(app, SurveyFlutterActivity::class.java).putExtra("com.mivinor.HOMEWORK", phq.apply { phq_type = "retired" }))
        // Plays Dart calling submittedSurvey on the questionnaire channel of the engine that was
        // just started.
        val unroutedReply = FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/questionnaire", "submittedSurvey", mapOf("surveyResponse" to response))
        phone.waitWithClock { unroutedReply.isAnswered }
        // Even without a known phq_type, the reply must be answered and the screen must close.
        assertTrue(unrouted.isFinishing)
        phone.step()
        val screen = phone.start(Intent(app, SurveyFlutterActivity::class.java).putExtra("com.mivinor.HOMEWORK", phq))
        val engine = FlutterStandIn.getLastEngine()
        assertTrue(FlutterStandIn.getInitialRoute(engine).startsWith("/questionnaire"))
        val reply = FlutterStandIn.invokeFromDart(engine, "mivinor/questionnaire", "submittedSurvey", mapOf("surveyResponse" to response))
        phone.waitWithClock { reply.isAnswered }
        // A routed submission answers true before the screen finishes and the tier result opens.
        assertEquals(true, reply.value)
        assertTrue(screen.isFinishing)
        phone.waitForActivity(PostSurveyTierActivity::class.java)
    }

    private fun surveyMonkey(): SurveyMonkeyDialogActivity {
        loggedIn()
        // The first argument, "C1", is also the shared preference key under which the prompt count
        // is kept, as the declined test reads back.
        val type = SurveyMonkeyType("C1", 10, "feedback", RewardsPointsReason.SURVEY_MONKEY, null, true)
        return phone.start(Intent(app, SurveyMonkeyDialogActivity::class.java).putExtra("EXTRA_SURVEY_MONKEY_TYPE", type)) as SurveyMonkeyDialogActivity
    }

    private fun tapInDialog(id: Int) {
        // Clicks inside the most recent dialog, then steps once so the click's effects run before
        // the test checks state.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        phone.step()
    }

    @Test
    fun survey_monkey_accepted_reports_participation_and_earns_points() {
        surveyMonkey()
        tapInDialog(R.id.survey_now_text)
        // Exactly one survey_monkey record must reach the server before its consent is read.
        phone.waitWithClock { state().getAsJsonArray("survey_monkey").size() == 1 }
        assertEquals("accept", state().getAsJsonArray("survey_monkey")[0].asJsonObject.get("consent").asString)
        phone.views(android.widget.Button::class.java).first { it.text == "Submit" }.performClick()
        // Submit must lead to points being awarded. The wait ends only when the server's total
        // reads exactly 1210.
        phone.waitWithClock { state().getAsJsonObject("points").get("points").asInt == 1210 }
    }

    @Test
    fun survey_monkey_declined_reports_it_and_counts_the_prompt() {
        val screen = surveyMonkey()
        tapInDialog(R.id.not_now_text)
        phone.waitWithClock { state().getAsJsonArray("survey_monkey").size() == 1 }
        assertTrue(state().getAsJsonArray("survey_monkey")[0].toString().contains("decline"))
        // Declining counts the prompt: the count stored under "C1" in the private
        // MivinorPreferences file must read 1, where a missing key would give 0.
        assertEquals(1, app.getSharedPreferences("MivinorPreferences", 0).getInt("C1", 0))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun onboarding_survey_names_the_organisation_and_the_questionnaire_page_shows() {
        loggedIn()
        // A plain FragmentActivity hosts the fragments. It gets a FrameLayout with the
        // fragment_container id, so the transactions have a container to add into.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.setContentView(FrameLayout(host).apply { id = R.id.fragment_container })
        // commitNow runs the transaction at once, so the fragment's view exists when the wait for
        // the organisation name starts.
        host.supportFragmentManager.beginTransaction().add(R.id.fragment_container, OnboardingSurveyFragment()).commitNow()
        phone.waitWithClock { host.findViewById<TextView>(R.id.subtitle).text.contains("Riverside Health") }
        // Replacing must leave exactly one fragment, which single() checks, and that fragment's
        // view must have been created.
        host.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, QuestionnaireFragment.newInstance("How are you?")).commitNow()
        assertTrue(host.supportFragmentManager.fragments.single().view != null)
    }
}
