/*
 * Binds a stats card with two sections, activity stats and subjective averages. Each section has a
 * title, an info icon, a button, a zero-state text and a nested vertical list. Header and button
 * taps go straight to the StatsButtonClickListener from the constructor. The holder also registers
 * itself as the RowClickListener of both nested adapters, so row taps come back through
 * onItemClick and are forwarded as a stat type. bind sets the button labels and zero-state
 * visibility, then pushes the same PatientStats to both lists.
 */
package com.mivinor.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.fragments.RowItem
import com.mivinor.interfaces.RowClickListener
import com.mivinor.models.PatientStats

class StatsViewHolder(
    itemView : View,
    private val statsButtonClickListener: StatsButtonClickListener
) : RecyclerView.ViewHolder(itemView), RowClickListener {

    private val activitiesInfo : ImageView = itemView.findViewById(R.id.activities_info)
    private val activitiesGetStarted : Button = itemView.findViewById(R.id.activities_button)
    private val activitiesRecyclerView : RecyclerView = itemView.findViewById(R.id.activities_list_view)
    private val activityZeroStateText : TextView = itemView.findViewById(R.id.activities_zero_state_text)

    private val trackerZeroStateText : TextView = itemView.findViewById(R.id.tracker_zero_state_text)

    private val averagesInfo : ImageView = itemView.findViewById(R.id.averages_info)
    private val averagesGetStarted : Button = itemView.findViewById(R.id.tracker_button)
    private val averagesRecyclerView : RecyclerView = itemView.findViewById(R.id.averages_list_view)
    private val deeperDiveLayout : LinearLayout = itemView.findViewById(R.id.deeper_dive_layout)
    private val averagesTitle : TextView = itemView.findViewById(R.id.averages_title)
    private val activitiesTitle : TextView = itemView.findViewById(R.id.activities_title)

    /**
     * Holds the value last passed to bind; it is null before the first bind and after binding with
     * null.
     */
    private var stats : PatientStats? = null

    /**
     * Both adapters are assigned in init. The boolean passed there is true for the activities list
     * and false for the averages list.
     */
    private val activitiesAdapter : StatsRecyclerViewAdapter
    private val averagesAdapter : StatsRecyclerViewAdapter

    init {

        // The title and the info icon fire the same callback, so the whole section header responds
        // to taps.
        activitiesTitle.setOnClickListener {
            statsButtonClickListener.activitiesInfoTapped()
        }

        activitiesInfo.setOnClickListener {
            statsButtonClickListener.activitiesInfoTapped()
        }

        activitiesGetStarted.setOnClickListener {
            statsButtonClickListener.activitiesGetStartedTapped()
        }

        averagesTitle.setOnClickListener {
            statsButtonClickListener.averagesInfoTapped()
        }

        averagesInfo.setOnClickListener {
            statsButtonClickListener.averagesInfoTapped()
        }

        averagesGetStarted.setOnClickListener {
            statsButtonClickListener.averagesGetStartedTapped()
        }

        deeperDiveLayout.setOnClickListener {
            statsButtonClickListener.deepDiveTapped()
        }

        // Each nested list needs its own LinearLayoutManager; a RecyclerView without a layout
        // manager lays out no rows.
        activitiesRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
        activitiesAdapter = StatsRecyclerViewAdapter(itemView.context, true)
        // The holder passes itself as the listener, so taps in either nested list arrive in
        // onItemClick with their view type and their position in that list.
        activitiesAdapter.setClickListener(this)
        activitiesRecyclerView.adapter = activitiesAdapter

        averagesRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
        averagesAdapter = StatsRecyclerViewAdapter(itemView.context, false)
        averagesAdapter.setClickListener(this)
        averagesRecyclerView.adapter = averagesAdapter
    }

    fun bind(stats : PatientStats?) {
        this.stats = stats

        // Comparing with true treats null stats the same as stats without data. With null, both
        // sections show the get-started label and the zero-state text.
        if (stats?.hasActivityStats() == true) {
            activitiesGetStarted.setText(R.string.stats_view_holder_explore_activities)
            activityZeroStateText.visibility = View.GONE
        }
        else {
            activitiesGetStarted.text = itemView.context.getString(R.string.stats_view_holder_get_started)
            activityZeroStateText.visibility = View.VISIBLE
        }

        if (stats?.hasSubjectiveStats() == true) {
            averagesGetStarted.text = itemView.context.getString(R.string.stats_view_holder_go_to_trackers)
            trackerZeroStateText.visibility = View.GONE
        }
        else {
            averagesGetStarted.setText(R.string.stats_view_holder_get_started)
            trackerZeroStateText.visibility = View.VISIBLE
        }

        // Both lists are refreshed on every bind, null included, after the labels and zero-state
        // visibility are set.
        activitiesAdapter.updateStatsData(stats)
        averagesAdapter.updateStatsData(stats)
    }

    /**
     * The view type decides which adapter the position belongs to, since positions are local to
     * each nested list. For example, an AveragesStatsRow tap at position 2 reads
     * averagesAdapter.getItem(2) and forwards that row's type. If the cast with as? fails, or the
     * view type matches neither row class, nothing is forwarded.
     */
    override fun onItemClick(itemViewType: Int, position : Int) {

        if (itemViewType == ActivityStatsRow.itemViewType) {
            val activityRow = activitiesAdapter.getItem(position) as? ActivityStatsRow
            if (activityRow != null) {
                statsButtonClickListener.statTapped(activityRow.type)
            }
        }
        else if (itemViewType == AveragesStatsRow.itemViewType) {
            val averagesRow = averagesAdapter.getItem(position) as? AveragesStatsRow
            if (averagesRow != null) {
                statsButtonClickListener.statTapped(averagesRow.type)
            }
        }
    }
}
