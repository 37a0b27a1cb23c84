/*
 * Loads the organization display info, then builds an edit screen for one existing journal entry
 * named by the "journal_id" intent extra. On success it inflates the layout, binds views, wires
 * listeners and fetches the journal, whose title and HTML contents fill two text fields. Edits are
 * tracked in journalTitle and journalEntry, and the save button is enabled only while both are
 * non-empty. Saving copies the tracked text into currentJournal and sends it, and deleting asks
 * for confirmation first. Leaving while save is enabled shows a warning dialog that finishes on
 * exit.
 */
package com.mivinor.journal

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.mivinor.R
import com.mivinor.afterTextChanged
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.EmailButtonInfo
import com.mivinor.dialogs.ImageInfo
import com.mivinor.dialogs.NFWarningDialog
import com.mivinor.dialogs.NfWarningListener
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.fullscreen
import com.mivinor.getOnlyDate
import com.mivinor.getTimePeriod
import com.mivinor.helpers.TierTextHelper
import com.mivinor.isFromToday
import com.mivinor.models.Journal
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.services.JournalService
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText
import com.mivinor.views.NFSwitch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class JournalEditActivity : AppCompatActivity() {
    /**
     * Assigned only when the journal load succeeds; the switch listener and delete button check
     * isInitialized before touching it.
     */
    private lateinit var currentJournal: Journal
    private lateinit var privacySwitch: NFSwitch
    private lateinit var switchTitle: TextView
    private lateinit var switchSubTitle: TextView
    private lateinit var timeStampText: TextView
    private lateinit var deleteJournalButton: Button
    private lateinit var saveButton: NFButton
    private lateinit var accessView: CardView
    /**
     * Latest entry and title text; both null until setupEditText seeds them from the loaded
     * journal, and they are copied into currentJournal on save.
     */
    private var journalEntry: String? = null
    private var journalTitle: String? = null
    /**
     * Stays false while getJournal sets the switch, so that programmatic change does not reveal
     * the bottom buttons; only later user toggles do.
     */
    private var isJournalSetUp = false
    /**
     * Only the journal-load subscription is added here, and onDestroy clears it.
     */
    private val disposables = CompositeDisposable()
    private lateinit var bottomButtonLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        // The layout and every lateinit view field are set only in this success callback. The
        // error callback closes the screen.
        OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null).subscribe({
            // Order matters: setupJournal needs the inflated layout for findViewById,
            // setupListeners uses the views it binds, and getJournal runs last so the switch
            // listener already exists when the loaded state is applied.
            setContentView(R.layout.activity_journal_edit)
            setupJournal(it)
            setupListeners(it)
            fullscreen()
            getJournal(it)
        }, { finish() })
    }

    override fun onBackPressed() {
        // Back can be pressed before the display info arrives and saveButton is bound; in that
        // case this falls through to the default back behaviour.
        if (::saveButton.isInitialized && saveButton.isEnabled) {
            NFWarningDialog(this, object : NfWarningListener {
                override fun exitedWarningDialog() {
                    finish()
                }
            }).show()
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        // Every exit path, including the dialog callbacks, goes through here, so the reverse slide
        // animation always plays.
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun setupJournal(displayInfo: OrganizationDisplayInfo) {
        privacySwitch = findViewById(R.id.access_switch)
        switchTitle = findViewById(R.id.read_access_text_view)
        switchSubTitle = findViewById(R.id.access_subtitle_text_view)
        timeStampText = findViewById(R.id.edit_sub_text)
        deleteJournalButton = findViewById(R.id.edit_delete_journal)
        bottomButtonLayout = findViewById(R.id.button_layout)
        saveButton = findViewById(R.id.primary_button)
        accessView = findViewById(R.id.edit_access_card_view)

        // Comparing with true means a null journal_read_access hides the access card as well.
        accessView.visibility = if (displayInfo.journal_read_access == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        switchSubTitle.text = getString(R.string.journalAccess_subtitle_disabled)
        // Bottom buttons stay hidden until a text field gains focus or the switch is toggled after
        // loading.
        bottomButtonLayout.visibility = View.GONE
    }

    private fun setupListeners(displayInfo: OrganizationDisplayInfo) {
        privacySwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isJournalSetUp) {
                showBottomLayout()
            }
            // Toggling alone never enables save; for example, with an empty title the button stays
            // disabled whatever the switch state.
            saveButton.setUserInteractionEnabled(!journalTitle.isNullOrEmpty() && !journalEntry.isNullOrEmpty())
            if (::currentJournal.isInitialized) {
                // Checked means readable, so hidden is stored as the inverse.
                currentJournal.hidden = !isChecked
            }
            if (isChecked) {
                switchSubTitle.text = getString(R.string.journalAccess_subtitle_enabled)
            } else if (!isChecked) {
                switchSubTitle.text = getString(R.string.journalAccess_subtitle_disabled)
            }
        }

        deleteJournalButton.setOnClickListener {
            // Taps before the journal has loaded are ignored.
            if (!::currentJournal.isInitialized) return@setOnClickListener
            PopupModalDialog(
                this,
                getString(R.string.are_you_sure),
                getString(R.string.you_cant_recover_journal),
                null,
                ButtonInfo(
                    getString(R.string.yes_delete),
                    {
                        deleteJournal()
                    }
                ),
                ButtonInfo(
                    getString(R.string.no_keep)
                ),
                null
            ).show()
        }

        saveButton.setOnClickListener {
            if (journalTitle != null) {
                // After loading, both fields hold non-null text, so these copy the latest field
                // contents over the loaded values.
                currentJournal.title =  journalTitle!!
            }
            if (journalEntry != null) {
                currentJournal.contents = journalEntry!!
            }
            // The result is observed on the main thread, so finish or the error dialog run on the
            // UI thread; on failure the screen stays open with the edits kept.
            JournalService.sharedService().sendJournal(
                    currentJournal, null, null
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        finish()
                    },
                    {
                        PopupModalDialog(
                                this,
                                getString(R.string.journal_not_saved),
                                getString(R.string.some_trouble_saving),
                                null,
                                ButtonInfo(
                                        getString(R.string.tryAgain)
                                ),
                                EmailButtonInfo(this),
                                null
                        ).show()
                    }
            )
        }

        // The secondary button and the close button follow the same rule as back: warn first while
        // there are savable edits.
        findViewById<TextView>(R.id.secondary_button).setOnClickListener {
            if (saveButton.isEnabled) {
                NFWarningDialog(this, object : NfWarningListener {
                    override fun exitedWarningDialog() {
                        finish()
                    }
                }).show()
            } else {
                finish()
            }
        }

        findViewById<ImageButton>(R.id.edit_close_button).setOnClickListener {
            if (saveButton.isEnabled) {
                NFWarningDialog(this, object : NfWarningListener {
                    override fun exitedWarningDialog() {
                        finish()
                    }
                }).show()
            } else {
                finish()
            }
        }
    }

    private fun getJournal(displayInfo: OrganizationDisplayInfo) {
        // Without the extra nothing is loaded and the fields stay empty.
        intent.getStringExtra("journal_id")?.let {
            disposables.add(JournalService.sharedService().getJournal(it).subscribe({ journal ->
                currentJournal = journal
                findViewById<NFEditText>(R.id.edit_title_text_field).setText(currentJournal.title)
                // Contents are stored as HTML; compact mode converts them to styled text for
                // display.
                val entryText = Html.fromHtml((currentJournal.contents), Html.FROM_HTML_MODE_COMPACT)
                findViewById<NFEditText>(R.id.edit_entry_text_field).setText(entryText)
                val postText = getTimePeriod(currentJournal)
                timeStampText.text = postText
                // This fires the switch listener, which writes the same hidden value back while
                // isJournalSetUp is still false.
                privacySwitch.isChecked = !currentJournal.hidden
                switchTitle.text = TierTextHelper.readAccess(displayInfo)
                setupEditText(currentJournal)
                isJournalSetUp = true
            }, {
                // Each way out of this dialog finishes the activity, since there is nothing to
                // edit.
                PopupModalDialog(
                        this,
                        getString(R.string.journal_wont_load),
                        getString(R.string.we_are_having_trouble),
                        ImageInfo(
                                getDrawable(R.drawable.ic_no_journal),
                                58f, 48f
                        ),
                        ButtonInfo(
                                getString(R.string.okay),
                                {
                                    finish()
                                }
                        ),
                        EmailButtonInfo(this, {
                            finish()
                        }),
                        {
                            finish()
                        }
                ).show()
            }))
        }
    }

    /**
     * The initial setText calls run before the watchers are attached, so they do not trigger them.
     * Until the entry field is edited, journalEntry keeps the original HTML string, so saving
     * unchanged contents sends the markup as it was loaded.
     */
    private fun setupEditText(journal: Journal) {
        journalTitle = journal.title
        journalEntry = journal.contents
        findViewById<NFEditText>(R.id.edit_title_text_field).setText(journalTitle)
        val entryText = Html.fromHtml((journalEntry), Html.FROM_HTML_MODE_COMPACT)
        findViewById<NFEditText>(R.id.edit_entry_text_field).setText(entryText)

        // Each change stores the new text and recomputes whether save is allowed.
        findViewById<NFEditText>(R.id.edit_title_text_field).afterTextChanged {
            journalTitle = it
            saveButton.setUserInteractionEnabled(!journalTitle.isNullOrEmpty() && !journalEntry.isNullOrEmpty())
        }
        findViewById<NFEditText>(R.id.edit_entry_text_field).afterTextChanged {
            journalEntry = it
            saveButton.setUserInteractionEnabled(!journalTitle.isNullOrEmpty() && !journalEntry.isNullOrEmpty())
        }
        // Focusing either field reveals the save bar, even before any text changes.
        findViewById<NFEditText>(R.id.edit_title_text_field).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showBottomLayout()
            }
        }
        findViewById<NFEditText>(R.id.edit_entry_text_field).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showBottomLayout()
            }
        }
    }

    /**
     * && binds tighter than ||, so the label is "written" with the creation date when only the
     * creation date is set or both dates are equal and non-null. It is "edited" with the edit date
     * when an edit date exists, including when no creation date does. If both are null, the label
     * is empty and the current time is used. Timestamps go through Double to a millisecond Long
     * for Date.
     */
    private fun getTimePeriod(journal: Journal): String {
        var date = Date()
        val editText = if (journal.date_created != null && journal.date_edited == null || journal.date_created == journal.date_edited && journal.date_created != null) {
            date = Date(journal.date_created!!.toDouble().toLong())
            getString(R.string.journal_edit_written)
        } else if (journal.date_edited != null) {
            date = Date(journal.date_edited!!.toDouble().toLong())
            getString(R.string.journal_edit_edited)
        } else {
            ""
        }

        // Today's dates show as a time period, older ones as a date only; the label and date are
        // joined without a separator here.
        val dateText = when (date.isFromToday()) {
            true -> {
                date.getTimePeriod()
            }
            false -> {
                date.getOnlyDate()
            }
        }
        return editText + dateText
    }

    /**
     * Reached only from the confirm dialog, after the delete listener has checked that
     * currentJournal is set.
     */
    fun deleteJournal() {
        JournalService.sharedService().deleteJournal(
                currentJournal.hash_id
        ).subscribe({
            finish()
        }, {
            PopupModalDialog(
                    this,
                    getString(R.string.something_went_wrong),
                    getString(R.string.trouble_deleting_journal),
                    null,
                    ButtonInfo(
                            getString(R.string.tryAgain)
                    ),
                    EmailButtonInfo(this),
                    null
            ).show()
        })
    }

    private fun showBottomLayout() {
        bottomButtonLayout.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the delete button's space in the layout.
        deleteJournalButton.visibility = View.INVISIBLE
    }
}
