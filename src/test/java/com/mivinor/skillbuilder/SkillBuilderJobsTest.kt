/*
 * Runs the skill-builder screens on a 400 by 3000 dp screen against the test server's worksheets
 * for the logged-in patient. Tests open SkillBuilderActivity, AbcSkillBuilderActivity,
 * ChallengingBeliefsActivity or WorksheetDetailActivity directly. They type into every EditText in
 * view order and then check the worksheet the server stores. seedWorksheet puts a known ABC
 * worksheet into the server state for the history and detail tests. row walks up from a label to
 * its RecyclerView item so that the item can be tapped.
 */
package com.mivinor.skillbuilder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.views
import com.mivinor.waitWithClock
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Skill-builder home, history, worksheet detail, ABC and challenging-beliefs worksheets. */
@Config(qualifiers = "w400dp-h3000dp")
class SkillBuilderJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Taps the view that is on screen right now, without waiting or idling, so the view must
     * already exist.
     */
    private fun click(id: Int) {
        phone.current!!.findViewById<View>(id).performClick()
        phone.step()
    }

    @Test
    fun home_opens_abc_and_challenging_beliefs_from_the_picker() {
        loggedIn()
        phone.start(Intent(app, SkillBuilderActivity::class.java))
        assertTrue(phone.texts().contains("Skill builders"))
        // With no picker choice made, Done opens the ABC worksheet.
        click(R.id.picker_done_button)
        phone.waitForActivity(AbcSkillBuilderActivity::class.java)
        // Finishing it returns to the skill-builder home for the second pick.
        phone.current!!.finish()
        phone.waitForActivity(SkillBuilderActivity::class.java)
        click(R.id.picker_button_two)
        click(R.id.picker_done_button)
        phone.waitForActivity(ChallengingBeliefsActivity::class.java)
    }

    @Test
    fun abc_worksheet_is_saved_and_listed_in_history() {
        loggedIn()
        phone.start(Intent(app, AbcSkillBuilderActivity::class.java))
        phone.step()
        // Each EditText gets "answer i" by its index in view order; the asserts below show that
        // index 0 maps to a and index 4 to future.
        phone.views(EditText::class.java).forEachIndexed { i, e -> e.setText("answer $i") }
        // A save the server refuses lifts the loading screen and offers to try again.
        val worksheets = server.getPatientState(PATIENT_EMAIL).remove("worksheets")
        server.getPatientState(PATIENT_EMAIL).addProperty("worksheets", "unavailable")
        click(R.id.save_button)
        phone.waitWithClock { ShadowDialog.getLatestDialog()?.isShowing == true }
        // No view tagged as the loading indicator remains on the window once the error dialog
        // shows.
        assertNull(phone.current!!.window.decorView.findViewWithTag<View>("NFLoadingIndicatorView"))
        ShadowDialog.getLatestDialog().dismiss()
        // Puts the original array back, or an empty one if there was none, before the second save.
        server.getPatientState(PATIENT_EMAIL).add("worksheets", worksheets ?: com.google.gson.JsonArray())
        click(R.id.save_button)
        phone.waitWithClock { it is com.mivinor.streak.ActivityCompletionVariantBStreakActivity }
        val saved = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("worksheets").last().asJsonObject
        assertEquals("abc", saved.get("worksheet_type").asString)
        assertEquals("answer 0", saved.get("a").asString)
        assertEquals("answer 4", saved.get("future").asString)
    }

    private fun seedWorksheet(): String {
        val ws = com.google.gson.JsonParser.parseString(
            """{"hash_id":"OTk.ws","worksheet_type":"abc","date_created":1700000000000,"a":"Missed the bus","b":"I always fail",""" +
                """"c":"Upset","realistic":"No","future":"Buses come often"}""").asJsonObject
        // getAsJsonArray needs the patient state to hold a worksheets array already.
        server.getPatientState(PATIENT_EMAIL).getAsJsonArray("worksheets").add(ws)
        return "OTk.ws"
    }

    @Test
    fun history_lists_worksheets_and_opens_the_detail() {
        loggedIn()
        seedWorksheet()
        phone.start(Intent(app, SkillBuilderActivity::class.java))
        // Page 1 of the pager is the history list.
        phone.current!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.builder_view_pager).currentItem = 1
        phone.waitFor { phone.texts().any { it.startsWith("Completed ") } }
        // Taps the parent of the first history label, the view that opens the detail.
        phone.views(TextView::class.java).first { it.id == R.id.history_main_label }.let { (it.parent as View).performClick() }
        phone.waitForActivity(WorksheetDetailActivity::class.java)
        phone.waitFor { phone.texts().containsAll(listOf("ABC", "Missed the bus", "Buses come often")) }
    }

    @Test
    fun detail_opened_from_a_journey_fetches_the_worksheet_by_hash_id() {
        loggedIn()
        val hash = seedWorksheet()
        // Only the hash id is passed, so the detail must fetch the worksheet from the server.
        phone.start(Intent(app, WorksheetDetailActivity::class.java).putExtra(EXTRA_WORKSHEET_HASH_ID_FROM_JOURNEY, hash))
        phone.waitFor { phone.texts().containsAll(listOf("ABC", "I always fail")) }
    }

    /**
     * Climbs parents until one is a RecyclerView and returns that item view; for a view outside
     * any RecyclerView, the cast fails at the top of the hierarchy.
     */
    private fun row(v: View): View = if (v.parent is androidx.recyclerview.widget.RecyclerView) v else row(v.parent as View)

    @Test
    fun challenging_beliefs_worksheet_saves_the_extra_questions() {
        loggedIn()
        phone.start(Intent(app, ChallengingBeliefsActivity::class.java))
        phone.step()
        println(phone.texts())
        phone.views(EditText::class.java).forEachIndexed { i, e -> e.setText("answer $i") }
        phone.step()
        // The extra questions open on their own page: one challenging question and one pattern.
        for ((question, answer) in listOf("Evidence for" to "I was late once", "Mind reading" to "I guessed")) {
            phone.views(TextView::class.java).first { it.text == question }.let { row(it).performClick() }
            phone.step()
            // The last EditText on the question page takes the answer, and back returns to the
            // worksheet.
            phone.views(EditText::class.java).last().setText(answer)
            phone.current!!.onBackPressed()
            phone.step()
        }
        // Scrolls to the final item so the save button is laid out before it is looked up.
        phone.current!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        phone.waitWithClock { phone.current!!.findViewById<View>(R.id.save_button) != null }
        click(R.id.save_button)
        phone.waitWithClock { it is com.mivinor.streak.ActivityCompletionVariantBStreakActivity }
        val saved = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("worksheets").last().asJsonObject
        assertEquals("challenging_beliefs", saved.get("worksheet_type").asString)
        // Challenging answers nest under d and pattern answers under e, keyed by the question's
        // snake-case name; h holds the sixth plain answer.
        assertEquals("I was late once", saved.getAsJsonObject("d").get("evidence_for").asString)
        assertEquals("I guessed", saved.getAsJsonObject("e").get("mind_reading").asString)
        assertEquals("answer 5", saved.get("h").asString)
    }
}
