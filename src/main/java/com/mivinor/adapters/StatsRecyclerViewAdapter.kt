/*
 * Turns a PatientStats object into a fixed list of rows for a RecyclerView, either activity counts
 * or subjective averages, depending on the isActivities flag. setupRows builds the list, the
 * constructor calls it with null stats so default rows show at once, and updateStatsData rebuilds
 * it and redraws everything. ViewHolder.bind picks its layout behaviour from the row's class. For
 * averages it calls getInfoForMetric, which scales the score and chooses an answer label and a
 * tinted circle. Clicks go to an optional RowClickListener with the row's view type and position.
 */
package com.mivinor.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.fragments.RowItem
import com.mivinor.interfaces.RowClickListener
import com.mivinor.models.PatientStats
import com.mivinor.trackers.SubjectiveMetricType

/**
 * isActivities is fixed at construction, so one adapter only ever shows activity rows or only
 * average rows.
 */
class StatsRecyclerViewAdapter internal constructor(
        private val context: Context,
        private val isActivities: Boolean
) : RecyclerView.Adapter<StatsRecyclerViewAdapter.ViewHolder>() {

    /**
     * Stays null until setClickListener is called, and clicks are ignored until then.
     */
    private var mClickListener: RowClickListener? = null
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Replaced with a new list on every setupRows call, never edited in place.
     */
    private var rows: ArrayList<RowItem> = ArrayList()

    /**
     * Builds placeholder rows from null stats, so the list is not empty before data arrives: four
     * activity rows or five average rows.
     */
    init {
        this.setupRows(null, isActivities)
    }

    /**
     * Every row uses the same inflated layout, so the views looked up below exist for both row
     * kinds.
     */
    inner class ViewHolder internal constructor(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        internal var titleTextView: TextView = itemView.findViewById(R.id.title_text)
        internal var statsImageView: ImageView = itemView.findViewById(R.id.stats_image)
        internal var scoreTextView: TextView = itemView.findViewById(R.id.score_text_view)
        internal var startActivityButton: Button = itemView.findViewById(R.id.start_activity_button)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Holders are recycled across rows, so each branch sets clickability and visibility itself
         * instead of relying on an earlier bind.
         */
        fun bind(item: RowItem) {
            if (item is ActivityStatsRow) {
                itemView.let {
                    it.isClickable = true
                    it.isFocusable = true
                }

                titleTextView.text = item.title
                // A null count shows as "0", as a count of 0 does.
                scoreTextView.text = item.count?.toString() ?: "0"
                startActivityButton.text = item.startButtonTitle
                statsImageView.setImageDrawable(context.getDrawable(item.imageResource))
                item.let {
                    // When the count is 0 or null and hasStats is true, the count is hidden and
                    // the start button shows instead; otherwise the count shows and the button is
                    // hidden.
                    if ((it.count == 0 || it.count == null) && item.hasStats) {
                        scoreTextView.visibility = View.GONE
                        startActivityButton.visibility = View.VISIBLE
                    } else {
                        scoreTextView.visibility = View.VISIBLE
                        startActivityButton.visibility = View.GONE
                    }
                }
            } else if (item is AveragesStatsRow) {
                itemView.let {
                    it.isClickable = false
                    it.isFocusable = false
                }

                // The checkbox circle is the background unless a score replaces it below, so rows
                // without a score keep it.
                statsImageView.background = context.getDrawable(R.drawable.circle_checkbox)
                titleTextView.text = item.title

                // With a score, the text and the tinted circle both come from getInfoForMetric.
                // With a null score, the text becomes "- -".
                item.score?.let {
                    getInfoForMetric(item.type, it).let { pair ->
                        scoreTextView.text = pair.second
                        statsImageView.background = pair.first
                    }
                } ?: run {
                    scoreTextView.text = "- -"
                }
            }
        }

        /**
         * Returns the tinted circle drawable and the label text. Types outside the two groups
         * below get no answer, an empty label and a white circle.
         */
        private fun getInfoForMetric(statsType: StatsType, score: Double): Pair<Drawable?, String> {
            // STRESS scales directly and every other type is inverted, with toInt truncating. For
            // example, stress 1.5 gives 37, while mood 1.0 gives (4 - 1) * 25 = 75.
            val intScore = if (statsType == StatsType.STRESS) (score * 25).toInt() else ((4 - score) * 25).toInt()
            var colorResource = context.getColor(R.color.nfWhite)
            val answer: String? = when (statsType) {
                StatsType.STRESS, StatsType.PAIN, StatsType.PAIN_IMPACT -> {
                    // STRESS, PAIN and PAIN_IMPACT all read the PAIN answers array, indexed from 5
                    // down to 0 as the scaled score rises. This needs at least six entries.
                    val array = itemView.resources.getStringArray(SubjectiveMetricType.PAIN.answers)
                    when {
                        // Bands are half-open: under 10, under 30, under 40, under 70, under 90,
                        // then the rest. A scaled 37 lands in the under-40 band and gets array[3]
                        // and light blue.
                        intScore < 10 -> {
                            colorResource = context.getColor(R.color.newBrandLime)
                            array[5]
                        }
                        intScore < 30 -> {
                            colorResource = context.getColor(R.color.newBrandTeal)
                            array[4]
                        }
                        intScore < 40 -> {
                            colorResource = context.getColor(R.color.newBrandLightBlue)
                            array[3]
                        }
                        intScore < 70 -> {
                            colorResource = context.getColor(R.color.newBrandRoyalBlue)
                            array[2]
                        }
                        intScore < 90 -> {
                            colorResource = context.getColor(R.color.newBrandDarkBlue)
                            array[1]
                        }
                        else -> {
                            colorResource = context.getColor(R.color.navy_091F6A)
                            array[0]
                        }
                    }
                }
                StatsType.MOOD, StatsType.SLEEP -> {
                    // MOOD and SLEEP read the MOOD answers array, indexed 4 down to 0, so it needs
                    // at least five entries.
                    val array = itemView.resources.getStringArray(SubjectiveMetricType.MOOD.answers)
                    when {
                        // Bands are inclusive at 20, 40, 60 and 80. A scaled 75 gets array[1] and
                        // teal; a mood score of 0 scales to 100 and gets array[0] and lime.
                        intScore <= 20 -> {
                            colorResource = context.getColor(R.color.navy_091F6A)
                            array[4]
                        }
                        intScore <= 40 -> {
                            colorResource = context.getColor(R.color.newBrandDarkBlue)
                            array[3]
                        }
                        intScore <= 60 -> {
                            colorResource = context.getColor(R.color.newBrandLightBlue)
                            array[2]
                        }
                        intScore <= 80 -> {
                            colorResource = context.getColor(R.color.newBrandTeal)
                            array[1]
                        }
                        else -> {
                            colorResource = context.getColor(R.color.newBrandLime)
                            array[0]
                        }
                    }
                }
                else -> null
            }
            // The tint applies to the drawable returned here, and the holder sets that drawable as
            // the image background.
            val drawable = context.getDrawable(R.drawable.circle)
            drawable?.setTint(colorResource)
            // The number shown is the scaled score divided by ten, using integer division. For
            // example, 75 shows as "7 • " followed by the answer.
            return Pair(drawable, if (answer != null) "${intScore / 10} • $answer" else "")
        }

        override fun onClick(view: View) {
            // Sends the view type and adapter position, not the row itself; the listener can read
            // the row through getItem.
            if (mClickListener != null) mClickListener!!.onItemClick(itemViewType, adapterPosition)
        }
    }

    /**
     * Rebuilds every row and calls notifyDataSetChanged, so the whole list redraws even when only
     * one value changed.
     */
    fun updateStatsData(stats: PatientStats?) {
        setupRows(stats, isActivities)
        notifyDataSetChanged()
    }

    private fun setupRows(stats: PatientStats?, isActivities: Boolean) {
        rows = ArrayList()
        if (isActivities) {
            // With null stats this is false, so zero or null counts keep showing "0" instead of
            // the start button.
            val hasStats = stats?.hasActivityStats() ?: false
            this.rows.add(ActivityStatsRow(
                    type = StatsType.BREATHING,
                    count = stats?.breathing,
                    title = this.context.getString(R.string.stats_view_holder_breathing),
                    imageResource = R.drawable.ic_stats_breathing,
                    startButtonTitle = this.context.getString(R.string.stats_view_holder_breathe_now),
                    hasStats = hasStats
            ))

            this.rows.add(ActivityStatsRow(
                    type = StatsType.JOURNALS,
                    count = stats?.journal,
                    title = this.context.getString(R.string.stats_view_holder_journals),
                    imageResource = R.drawable.ic_stats_journal,
                    startButtonTitle = this.context.getString(R.string.stats_view_holder_write_now),
                    hasStats = hasStats
            ))
            this.rows.add(ActivityStatsRow(
                    type = StatsType.AUDIO_GUIDES,
                    count = stats?.audio,
                    title = this.context.getString(R.string.stats_view_holder_audio_guides),
                    imageResource = R.drawable.ic_stats_audio,
                    startButtonTitle = this.context.getString(R.string.stats_view_holder_listen_now),
                    hasStats = hasStats
            ))
            this.rows.add(ActivityStatsRow(
                    type = StatsType.VIDEOS,
                    count = stats?.video,
                    title = this.context.getString(R.string.stats_view_holder_videos),
                    imageResource = R.drawable.ic_stats_videos,
                    startButtonTitle = this.context.getString(R.string.stats_view_holder_watch_now),
                    hasStats = hasStats
            ))
            // Reading and skill-builder rows appear only when their count is above zero, so the
            // activity list has four to six rows.
            if ((stats?.reading ?: 0) > 0) {
                this.rows.add(ActivityStatsRow(
                        type = StatsType.READING,
                        count = stats?.reading,
                        title = this.context.getString(R.string.stats_view_holder_reading),
                        imageResource = R.drawable.ic_stats_reading,
                        hasStats = hasStats
                ))
            }

            if ((stats?.skill_builders ?: 0) > 0) {
                this.rows.add(ActivityStatsRow(
                        type = StatsType.SKILL_BUILDERS,
                        count = stats?.skill_builders,
                        title = this.context.getString(R.string.stats_view_holder_skill_builders),
                        imageResource = R.drawable.ic_stats_skill_builders,
                        hasStats = hasStats
                ))
            }
        } else {
            // Unlike the activity branch, this stays nullable and is passed on as it is.
            val hasStats = stats?.hasSubjectiveStats()
            this.rows.add(AveragesStatsRow(
                    type = StatsType.MOOD,
                    score = stats?.mood,
                    title = this.context.getString(R.string.stats_view_holder_mood),
                    hasStats = hasStats
            ))

            this.rows.add(AveragesStatsRow(
                    type = StatsType.SLEEP,
                    score = stats?.sleep,
                    title = this.context.getString(R.string.stats_view_holder_sleep),
                    hasStats = hasStats
            ))

            this.rows.add(AveragesStatsRow(
                    type = StatsType.STRESS,
                    score = stats?.anticipatoryStress,
                    title = this.context.getString(R.string.stats_view_holder_stress),
                    hasStats = hasStats
            ))

            this.rows.add(AveragesStatsRow(
                    type = StatsType.PAIN,
                    score = stats?.pain,
                    title = this.context.getString(R.string.stats_view_holder_pain),
                    hasStats = hasStats
            ))

            this.rows.add(AveragesStatsRow(
                    type = StatsType.PAIN_IMPACT,
                    score = stats?.painImpact,
                    title = this.context.getString(R.string.stats_view_holder_pain_impact),
                    hasStats = hasStats
            ))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The same layout is inflated whatever the viewType is, and bind decides how it looks.
        val view = mInflater.inflate(R.layout.stats_recycler_row, parent, false)
        return ViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = rows[position]
        holder.bind(row)
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the row object, and onClick passes it to the listener.
        return rows[position].itemViewType
    }


    override fun getItemCount(): Int {
        return rows.size
    }

    fun getItem(id: Int): RowItem {
        // The id is a list position, so a value outside 0 until getItemCount throws
        // IndexOutOfBoundsException.
        return rows[id]
    }

    fun setClickListener(itemClickListener: RowClickListener) {
        this.mClickListener = itemClickListener
    }
}
