/*
 * Shows the user's saved journals as a vertical list, or an empty-state panel when there are none.
 * onCreateView looks up the list and the panel, and onViewCreated connects an adapter to the
 * fragment's own journals list. Every onResume reloads from JournalService, replaces that list's
 * contents in place, and tells the adapter to redraw. Tapping a row calls back through
 * JournalListener into journalSelected, which opens JournalEditActivity for that journal.
 */
package com.mivinor.journal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.getTimePeriod
import com.mivinor.isFromToday
import com.mivinor.models.Journal
import com.mivinor.services.JournalService
import com.mivinor.views.NFButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class JournalHistoryFragment : Fragment(), JournalListener {

    /**
     * Shared by reference with HistoryAdapter, so it is changed in place, never reassigned. A new
     * list would leave the adapter showing the old one.
     */
    private val journals: MutableList<Journal> = mutableListOf()

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: ConstraintLayout
    private lateinit var adapter: HistoryAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_journal_history, container, false)
        recyclerView = view.findViewById(R.id.history_recycler_view)
        emptyView = view.findViewById(R.id.journal_history_empty)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs here because the lateinit views assigned in onCreateView must already exist.
        setup()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume means changes made in JournalEditActivity appear when the user
        // comes back.
        getJournals()
    }

    private fun setup() {
        // Passes the fragment's list itself, so the later clear and addAll calls are what the
        // adapter reads.
        adapter = HistoryAdapter(journals, this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false,
        )

        emptyView.findViewById<TextView>(R.id.history_sub_text).text = getString(R.string.journal_history_start_journaling_with_a_prompt)
        emptyView.findViewById<NFButton>(R.id.history_button).text = getString(R.string.journal_history_get_started)
        emptyView.findViewById<NFButton>(R.id.history_button).setOnClickListener {
            println("TAG: Journal history button tapped")
        }
    }

    private fun getJournals() {
        val observable = JournalService.sharedService().getAllJournals()
        // Null, empty and failed loads all end the same way: the empty panel is shown and the list
        // is cleared, so no stale rows stay visible.
        observable.subscribe({ tempJournals ->
            if (tempJournals.isNullOrEmpty()) {
                emptyView.visibility = View.VISIBLE
                journals.clear()
                recyclerView.adapter?.notifyDataSetChanged()
            } else {
                emptyView.visibility = View.GONE
                journals.clear()
                journals.addAll(tempJournals)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }, { error ->
            emptyView.visibility = View.VISIBLE
            journals.clear()
            recyclerView.adapter?.notifyDataSetChanged()
        })
    }

    override fun journalSelected(journal: Journal) {
        val intent = Intent(requireContext(), JournalEditActivity::class.java)
        // The edit screen gets only the hash id under the key journal_id, not the journal object.
        intent.putExtra("journal_id", journal.hash_id)
        startActivity(intent)
    }

    inner class HistoryAdapter(private val journals: List<Journal>,
                               private val listener: JournalListener) :
            RecyclerView.Adapter<HistoryAdapter.BasicViewHolder>() {

        /**
         * Set in onAttachedToRecyclerView, which RecyclerView calls when this adapter is assigned,
         * before any view holder is created.
         */
        private lateinit var context: Context

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicViewHolder {
            val row = LayoutInflater.from(context)
                    .inflate(R.layout.journal_history_item, parent, false)
            return BasicViewHolder(row)
        }

        override fun onBindViewHolder(holder: BasicViewHolder, position: Int) {
            holder.bind(journals[position])
        }

        override fun getItemCount(): Int {
            return journals.size
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            context = recyclerView.context
        }

        inner class BasicViewHolder(val row: View) : RecyclerView.ViewHolder(row) {
            fun bind(journal: Journal) {
                row.findViewById<TextView>(R.id.history_main_label).text = journal.title
                val formatter = SimpleDateFormat("MM/dd/yy", Locale.getDefault())

                // Shows the edited time only when an edit time exists and differs from the
                // creation time. Otherwise the completed time is shown, and if date_created is
                // null too, the sub label is not set here.
                if (journal.date_created != journal.date_edited && journal.date_edited != null) {
                    journal.date_edited?.let { dateEdited ->
                        val date = Date(dateEdited.toLong())
                        val dateAsString = formatter.format(date)
                        // Dates from today show getTimePeriod's text; older dates show the
                        // formatter's two-digit month/day/year form.
                        row.findViewById<TextView>(R.id.history_sub_label).text = getString(R.string.journal_history_edited,
                                if (date.isFromToday()) date.getTimePeriod() else dateAsString)
                    }
                } else {
                    journal.date_created?.let { dateCreated ->
                        val date = Date(dateCreated.toLong())
                        val dateAsString = formatter.format(date)
                        row.findViewById<TextView>(R.id.history_sub_label).text = getString(R.string.journal_history_completed,
                                if (date.isFromToday()) date.getTimePeriod() else dateAsString)
                    }
                }
                // The listener is set on each bind, so a recycled row reports the journal it
                // currently shows.
                row.setOnClickListener {
                    listener.journalSelected(journal)
                }
            }
        }
    }
}
