/*
 * Drives the journal screens end to end under Robolectric and checks each user action against the
 * JSON state the test server keeps for the patient. Every test calls loggedIn(), starts an
 * activity through phone, and then polls with phone.waitFor until the expected server or screen
 * change appears, instead of asserting once. The journals getter looks up the patient's "journals"
 * array again on each access, so assertions always read current server data. seedJournal writes an
 * entry straight into that array, which gives the history, edit and delete tests an entry to open.
 */
package com.mivinor.journal

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.JournalActivity
import com.mivinor.homework.EXTRA_HOMEWORK
import com.mivinor.models.Homework
import com.mivinor.click
import com.mivinor.typeInJournal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class JournalJobsTest : AppTest() {
    /**
     * A getter, so each use fetches the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each access looks the array up in the patient state again, so size and contents reflect
     * whatever the app has posted or deleted so far.
     */
    private val journals get() = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("journals")

    /**
     * Adds one entry with a fixed hash_id, which deleteEntry later passes as journal_id. Both
     * timestamps are the current epoch milliseconds stored as doubles.
     */
    private fun seedJournal(title: String, hidden: Boolean = false) = journals.add(JsonObject().apply {
        addProperty("hash_id", "OTAx.jrn"); addProperty("hidden", hidden); addProperty("title", title)
        addProperty("contents", "<p>Slept well</p>"); addProperty("date_created", System.currentTimeMillis().toDouble())
        addProperty("date_edited", System.currentTimeMillis().toDouble())
    })

    // The journal home's "write now" opens the editor; the entry written and shared is posted.
    @Test
    fun writeNewEntryFromJournalHome() {
        loggedIn()
        val home = phone.start(Intent(app, JournalContainerActivity::class.java))
        // The button is clicked only after the write-now label is on screen, so the home page has
        // rendered.
        phone.waitFor { phone.texts().contains(app.getString(R.string.journal_fragment_write_now)) }
        phone.click(home, R.id.general_button)
        val journal = phone.waitForActivity(JournalActivity::class.java)
        // The text contains a <br>; the assertion below expects only the part before it, "Today
        // was calm", to become the saved title.
        phone.typeInJournal(journal, "Today was calm<br>Slept early")
        phone.click(journal, R.id.saveButton)
        phone.click(journal, R.id.submitButton)
        // The entry reaches the server only after save and submit, so the test waits for the array
        // to hold exactly one element.
        phone.waitFor { journals.size() == 1 }
        assertEquals("Today was calm", journals[0].asJsonObject["title"].asString)
        assertEquals(false, journals[0].asJsonObject["hidden"].asBoolean)
    }

    // From a homework: the prompt comes first, then the editor and access page; the homework is completed.
    @Test
    fun journalHomeworkShowsPromptAndCompletesHomework() {
        loggedIn()
        // Converts the first seeded homework with Gson into the Homework model so it can travel as
        // a serializable extra. The wait below expects hash_id MzAx.hw to end up completed.
        val homework = Gson().fromJson(server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework")[0], Homework::class.java)
        val journal = phone.start(Intent(app, JournalActivity::class.java).putExtra(EXTRA_HOMEWORK, homework)
            .putExtra("journal_homework_title", homework.journal_prompt).putExtra("EXTRA_JOURNAL_READ_ACCESS", true))
        // next_button moves past the prompt page to the editor before any text is typed.
        phone.click(journal, R.id.next_button)
        phone.typeInJournal(journal, "<p>My family</p>")
        phone.click(journal, R.id.saveButton)
        phone.click(journal, R.id.submitButton)
        // Both must hold at once: one journal posted and the MzAx.hw homework marked completed in
        // server state.
        phone.waitFor { journals.size() == 1 && server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework")
            .any { it.asJsonObject["hash_id"].asString == "MzAx.hw" && it.asJsonObject["completed"].asBoolean } }
    }

    // History lists the entries; opening one shows it, an edit is saved to the server.
    @Test
    fun historyOpensEntryAndSavesEdit() {
        loggedIn()
        seedJournal("Morning")
        val home = phone.start(Intent(app, JournalContainerActivity::class.java))
        // Item 1 of the pager is the history page; setting it directly avoids a swipe.
        home.findViewById<ViewPager>(R.id.journal_view_pager).currentItem = 1
        phone.waitFor { phone.texts().contains("Morning") }
        val list = home.findViewById<RecyclerView>(R.id.history_recycler_view)
        // Position 0 is the seeded entry, the only journal. The !! fails the test if that row is
        // not bound yet.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val edit = phone.waitForActivity(JournalEditActivity::class.java)
        // The title field fills only after the entry loads, so the text is replaced only after it
        // shows "Morning".
        phone.waitFor { edit.findViewById<android.widget.EditText>(R.id.edit_title_text_field).text.toString() == "Morning" }
        edit.findViewById<android.widget.EditText>(R.id.edit_title_text_field).apply { requestFocus(); setText("Evening") }
        phone.click(edit, R.id.primary_button)
        phone.waitFor { journals[0].asJsonObject["title"].asString == "Evening" }
    }

    // Deleting asks first and removes the entry on the server.
    @Test
    fun deleteEntry() {
        loggedIn()
        seedJournal("Morning")
        // Opens the editor directly with the seeded hash_id rather than through history.
        val edit = phone.start(Intent(app, JournalEditActivity::class.java).putExtra("journal_id", "OTAx.jrn"))
        phone.click(edit, R.id.edit_delete_journal)
        // The delete press raises a confirmation dialog, and its primary button confirms the
        // delete.
        phone.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_button).performClick()
        phone.waitFor { journals.size() == 0 && edit.isFinishing }
    }

    // A journal that cannot be loaded tells the user and closes.
    @Test
    fun missingEntryClosesEditor() {
        loggedIn()
        // No journal in server state has hash_id gone.jrn, so loading fails and a dialog appears.
        // Confirming that dialog must finish the editor.
        val edit = phone.start(Intent(app, JournalEditActivity::class.java).putExtra("journal_id", "gone.jrn"))
        phone.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_button).performClick()
        phone.waitFor { edit.isFinishing }
    }
}
