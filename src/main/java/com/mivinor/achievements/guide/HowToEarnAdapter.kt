/*
 * Lists ways to earn points, with each row showing a styled text and a point count.
 * setHowToEarnPoints only stores the list reference, so the caller must notify the adapter
 * afterwards for the rows to refresh. Until a list is set, the count is zero and nothing is bound.
 */
package com.mivinor.achievements.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R

class HowToEarnAdapter : RecyclerView.Adapter<HowToEarnAdapter.HowToEarnViewHolder>() {
    private var howToEarnPointsList: List<HowToEarnPoints>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowToEarnViewHolder =
        HowToEarnViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_how_to_earn, parent, false)
        )

    override fun getItemCount(): Int = howToEarnPointsList?.size ?: 0

    override fun onBindViewHolder(holder: HowToEarnViewHolder, position: Int) {
        // The safe calls only cover a list that is still null. Once a list is set, it is indexed
        // directly with the position the RecyclerView passes.
        howToEarnPointsList?.get(position)?.let { feat ->
            holder.bind(feat)
        }
    }

    fun setHowToEarnPoints(howToEarnPointsList: List<HowToEarnPoints>) {
        this.howToEarnPointsList = howToEarnPointsList
    }

    class HowToEarnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val pointsInfoName: TextView = itemView.findViewById(R.id.points_info_name)
        private val points: TextView = itemView.findViewById(R.id.points)

        fun bind(howToEarnPoints: HowToEarnPoints) {
            // The SPANNABLE buffer type stores the text as a Spannable, so any spans in the
            // CharSequence stay applied.
            pointsInfoName.setText(howToEarnPoints.charSequence, TextView.BufferType.SPANNABLE)
            // A null points value leaves the count text empty, while the content description still
            // passes the nullable value to the x_points format.
            points.text = howToEarnPoints.points?.toString()
            points.contentDescription =
                itemView.context.getString(R.string.x_points, howToEarnPoints.points)
        }
    }
}
