/*
 * Binds a list of IntroCell values into rows inflated from item_hw_general_instruction, one row
 * per cell. The ViewHolder fills title and content from each cell. It shows or hides the icon and
 * the extra text depending on whether the cell supplies them. When the cell has a link type, it
 * wires the content view to the optional ActivityIntroListener.
 */
package com.mivinor.activityinfo.selfstarted

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.helpers.exhaustive
import com.mivinor.views.NFTextView

class NFActivitiesIntroAdapter(var activitiesIntroTypes: List<IntroCell> = listOf(),
                               private val listener: ActivityIntroListener? = null) :
    RecyclerView.Adapter<NFActivitiesIntroAdapter.ActivitiesItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivitiesItemViewHolder {
        return ActivitiesItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_hw_general_instruction, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return activitiesIntroTypes.size
    }

    override fun onBindViewHolder(holder: ActivitiesItemViewHolder, position: Int) {
        holder.bind(activitiesIntroTypes[position])
    }

    inner class ActivitiesItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageIcon: ImageView = itemView.findViewById(R.id.icon)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val content: NFTextView = itemView.findViewById(R.id.content)
        private val extraContent: TextView = itemView.findViewById(R.id.extra_content)

        /**
         * Rows are recycled, so every optional part is set in both branches. Otherwise a view
         * hidden or made clickable for one cell would keep that state when the holder is rebound
         * to a cell without it.
         */
        fun bind(cell: IntroCell) {
            title.text = cell.title
            title.contentDescription = cell.title + "\n"

            content.text = cell.content
            cell.imageId?.let {
                imageIcon.visibility = View.VISIBLE
                imageIcon.setImageResource(it)
            } ?: run {
                imageIcon.visibility = View.GONE
            }
            cell.extraContent?.let {
                extraContent.visibility = View.VISIBLE
                extraContent.text = it
            } ?: run {
                extraContent.visibility = View.GONE
            }
            // A cell with a link type makes the content tappable. For
            // IntroLinkType.ABC_SKILL_BUILDER a tap calls goToAbcUrl on the listener, and nothing
            // happens if no listener was passed to the adapter.
            cell.linkType?.let { linkType ->

                content.setOnClickListener {
                    when (linkType) {
                        IntroLinkType.ABC_SKILL_BUILDER -> listener?.goToAbcUrl().exhaustive
                    }
                }
            } ?: run {
                content.setOnClickListener(null)
                // setOnClickListener marks the view clickable even when given null, so
                // clickability has to be turned off explicitly afterwards.
                content.isClickable = false
            }

        }
    }

}
