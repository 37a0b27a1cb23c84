/*
 * Shows the journal intro page, a two-row list with a write button and a description, and opens
 * the journal editor when the button is tapped. The button row calls back through
 * JournalHistoryListener into goToJournalActivity. That method logs an analytics event and looks
 * up read access, first from the organization display info and, only if that is null, from the
 * patient record. It then starts JournalActivity for result with request code 0. Both lookups are
 * held in one CompositeDisposable that is cleared when the view is destroyed. When the editor
 * returns JOURNAL_CODE, the host activity's pager is moved to its second page.
 */
package com.mivinor.journal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mivinor.R
import com.mivinor.activities.JOURNAL_CODE
import com.mivinor.activities.JournalActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import com.mivinor.views.NFButton
import io.reactivex.disposables.CompositeDisposable

class JournalFragment: Fragment(), JournalHistoryListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: JournalAdapter
    private lateinit var viewPager: ViewPager
    /**
     * Holds the in-flight read-access lookups. clear disposes them but, unlike dispose, leaves the
     * container usable for later taps.
     */
    private val pendingLookups = CompositeDisposable()

    // region Override Methods

    override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_journal, container, false)
        // Captured here because setup, called from onViewCreated, attaches the adapter to it.
        recyclerView = view.findViewById(R.id.journal_recycler_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
    }

    override fun onDestroyView() {
        // Disposing the lookups before the view goes away keeps a late result from starting an
        // activity for a fragment with no view.
        pendingLookups.clear()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 0 is started here. JOURNAL_CODE moves the pager to index 1, the second page.
        if (resultCode == JOURNAL_CODE && requestCode == 0) {
            // viewPager is assigned in setup only when an activity is attached; this line relies
            // on that having happened.
            viewPager.currentItem = 1
        }
    }

    override fun goToJournalActivity() {
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_start)
        bundle.putString(AnalyticFieldName.screen_id, "journal")
        AnalyticLogger.logEvent(AnalyticEventName.journal_screen, bundle)

        val orgLookup = OrganizationDisplayInfoService
            .sharedService()
            .getOrgDisplayInfo(null, null)
            .subscribe ({
                            // If the fragment is detached by the time the lookup emits, context is
                            // null and the callback returns without starting anything.
                            val intent = Intent(context ?: return@subscribe, JournalActivity::class.java)
                            val journalReadAccess = it.journal_read_access
                            // Organization-level access takes precedence; the patient service is
                            // asked only when it is null.
                            if(journalReadAccess != null) {
                                intent.putExtra(
                                  "EXTRA_JOURNAL_READ_ACCESS",
                                  journalReadAccess
                                )
                                startActivityForResult(intent, 0)
                            } else {
                                // The user result is destructured and its second component
                                // supplies read access. When that component is null, no activity
                                // starts.
                                val userLookup = PatientService
                                  .sharedService()
                                  .getUser(false, true)
                                    .subscribe({ (_, readAccess) ->
                                                   readAccess?.let {
                                                       intent.putExtra(
                                                         "EXTRA_JOURNAL_READ_ACCESS",
                                                         it
                                                       )
                                                       startActivityForResult(intent, 0)
                                                   }
                                               }, { error -> })
                                pendingLookups.add(userLookup)
                            }
                        }, { })
        // Added after subscribe returns, so clear in onDestroyView also cancels a lookup still
        // waiting.
        pendingLookups.add(orgLookup)
    }
    // endregion

    private fun setup() {
        AnalyticLogger.logEvent(AnalyticEventName.journal_Setup_Screen,
                                AnalyticContentType.view_setup,
                                "Journal")

        // The fragment itself is the listener, so button taps reach goToJournalActivity.
        adapter = JournalAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // The pager lives in the host activity's layout, so it is looked up there rather than in
        // this fragment's view.
        activity?.let {
            viewPager = it.findViewById(R.id.journal_view_pager)
        }
    }

    // region JournalAdapter
    inner class JournalAdapter(private val listener: JournalHistoryListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Set in onAttachedToRecyclerView, which runs before any view holder is created.
         */
        private lateinit var context: Context

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            // View type 0 inflates the button layout; any other type gets the description row.
            if (viewType == JournalItem.BUTTON.type) return ButtonViewHolder(inflater.inflate(
              R.layout.general_button_view, parent, false))
            return InfoViewHolder(inflater.inflate(
              R.layout.skill_description_row, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == JournalItem.BUTTON.type)
                (holder as ButtonViewHolder).bind()
            else (holder as InfoViewHolder).bind()
        }

        /**
         * Fixed at two rows: position 0 is the button and position 1 the description.
         */
        override fun getItemCount(): Int = 2

        /**
         * Positions are compared with the enum's numbers, so position 0 maps to BUTTON (0) and
         * every other position to INFO (1).
         */
        override fun getItemViewType(position: Int): Int {
            if (position == JournalItem.BUTTON.type) return JournalItem.BUTTON.type
            return JournalItem.INFO.type
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            context = recyclerView.context
        }

        inner class ButtonViewHolder(val row: View): RecyclerView.ViewHolder(row) {
            fun bind() {
                row.findViewById<NFButton>(R.id.general_button).text =
                  getString(R.string.journal_fragment_write_now)

                row.findViewById<NFButton>(R.id.general_button).apply {
                    // The tap goes back to the fragment through the listener passed to the
                    // adapter.
                    setOnClickListener { listener.goToJournalActivity() }
                }
            }
        }

        inner class InfoViewHolder(val row: View): RecyclerView.ViewHolder(row) {
            fun bind() {
                // getString resolves to the fragment's, which is reachable because the holders are
                // inner classes of an inner class.
                row.findViewById<TextView>(R.id.main_title).text =
                  getString(R.string.journal_fragment_you_just_write_right)

                row.findViewById<TextView>(R.id.sub_title).text =
                  getString(R.string.journal_fragment_description)
            }
        }
    }
    // endregion

    private enum class JournalItem(val type: Int) {
        /**
         * Each number serves as both a view type and a row position, so changing the numbers
         * reorders the rows.
         */
        BUTTON(0),
        INFO(1)
    }
}
