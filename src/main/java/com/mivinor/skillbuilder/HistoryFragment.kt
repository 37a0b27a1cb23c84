/*
 * Lists the worksheets returned by WorksheetService and opens a tapped one in a detail screen.
 * onCreate makes the list, and the adapter built in onViewCreated keeps that same list by
 * reference. Each onResume fetches worksheets in a coroutine, refills the list in place and tells
 * the adapter to redraw. Rows call back through HistoryListener, which this fragment implements by
 * starting the detail activity and logging the visit. When the fetch fails, an empty view is shown
 * with a button that starts a new ABC skill builder.
 */
package com.mivinor.skillbuilder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.enums.WorksheetType
import com.mivinor.helpers.ActivityLoggingHelper
import com.mivinor.helpers.Result
import com.mivinor.helpers.exhaustive
import com.mivinor.models.worksheets.Worksheet
import com.mivinor.services.WorksheetService
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity
import com.mivinor.views.NFButton
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HistoryFragment: Hilt_HistoryFragment(), HistoryListener {

    @Inject lateinit var worksheetService: WorksheetService
    /**
     * Shared with the adapter, so it may only be changed in place with clear and addAll; assigning
     * a new list would leave the adapter showing the old one.
     */
    private lateinit var worksheets: MutableList<Worksheet>
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: ConstraintLayout
    private lateinit var adapter: HistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so the list exists before onViewCreated hands it to the adapter and before
        // onResume fills it.
        worksheets = ArrayList()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the list is reloaded each time the fragment comes back to
        // the foreground.
        getWorksheets()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_history, container, false)
        recyclerView = layout.findViewById(R.id.history_recycler_view)
        emptyView = layout.findViewById(R.id.history_empty)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setup()
    }

    private fun setup() {
        adapter = HistoryAdapter(worksheets, this)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        // Configure empty view
        emptyView.findViewById<NFButton>(R.id.history_button).setOnClickListener {
            startActivity(Intent(context, AbcSkillBuilderActivity::class.java))
        }
    }

    private fun getWorksheets() {
        lifecycleScope.launch {
            // Suspends inside lifecycleScope, so the work is tied to the fragment's lifecycle and
            // is cancelled when that lifecycle is destroyed.
            val worksheetsResult = worksheetService.getWorksheets()

            when (worksheetsResult) {
                is Result.Error -> {
                    // On failure the old rows are dropped, and the empty view is shown over an
                    // empty list.
                    emptyView.visibility = View.VISIBLE
                    worksheets.clear()
                    recyclerView.adapter?.notifyDataSetChanged()
                }
                is Result.Success -> {
                    // Replaces the contents rather than appending, so repeated onResume calls do
                    // not duplicate rows.
                    worksheets.clear()
                    worksheets.addAll(worksheetsResult.value)
                    emptyView.visibility = View.GONE
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }.exhaustive
        }
    }

    override fun openWorksheet(sheet: Worksheet) {
        // Open worksheet in new activity
        startActivity(Intent(context, WorksheetDetailActivity::class.java).apply {
            putExtra("com.mivinor.skillbuilder.EXTRA_WORKSHEET", sheet)
        })

        // Log activity
        when (sheet.worksheetType == WorksheetType.ABC) {
            true -> ActivityLoggingHelper.sendEntered(context, "worksheet", "abc")
            false -> ActivityLoggingHelper.sendEntered(context, "worksheet", "cb")
        }
    }

    /**
     * Row view types: position 0 reports ABC (0) and every later position reports CHALLENGE (1).
     * onCreateViewHolder inflates the same row layout for both.
     */
    private enum class WorksheetRow(val type: Int) {
        ABC(0),
        CHALLENGE(1)
    }

    inner class HistoryAdapter(private val sheets: List<Worksheet>, private val listener: HistoryListener):
        RecyclerView.Adapter<HistoryAdapter.SheetViewHolder>() {
            /**
             * Set in onAttachedToRecyclerView, which runs when the adapter is assigned and before
             * any onCreateViewHolder call reads it.
             */
            private lateinit var context: Context

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryAdapter.SheetViewHolder {
            return SheetViewHolder(LayoutInflater.from(context).inflate(R.layout.history_main_row, parent, false))
        }

        override fun onBindViewHolder(holder: HistoryAdapter.SheetViewHolder, position: Int) {
            holder.bind(sheets[position])
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                WorksheetRow.ABC.type -> WorksheetRow.ABC
                else -> WorksheetRow.CHALLENGE
            }.type
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            context = recyclerView.context
        }

        inner class SheetViewHolder(private val row: View): RecyclerView.ViewHolder(row) {

            fun bind(sheet: Worksheet) {
                // Creation date of the worksheet
                sheet.date_created?.let {
                    val date = SimpleDateFormat("MM/dd/yy", Locale.getDefault()).format(Date(it.toLong()))

                    val title = sheet.worksheetType?.displayName

                    // UI
                    row.findViewById<TextView>(R.id.history_main_label).text = title
                    row.findViewById<TextView>(R.id.history_sub_label).text = "Completed $date"

                    // On Click Listener
                    row.setOnClickListener {
                        listener.openWorksheet(sheet)
                    }
                } ?: run {
                    row.findViewById<TextView>(R.id.history_main_label).text = sheet.worksheetType?.displayName
                    row.findViewById<TextView>(R.id.history_sub_label).text = ""
                    row.setOnClickListener {
                        listener.openWorksheet(sheet)
                    }
                }
            }
        }

        override fun getItemCount(): Int = sheets.size
    }

}
