/*
 * Shows a list of SuggestedActivity rows in a RecyclerView. onCreateViewHolder inflates one item
 * layout per row, and onBindViewHolder hands the item at that position and the current listener to
 * the holder. The holder fills its image and three text views and forwards taps. Both constructor
 * properties are plain vars read on every bind, so a caller that swaps the list must also notify
 * the adapter.
 */
package com.mivinor.streak.survey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.setOnSingleClickListener

class ActivitiesAdapter (
    
    var suggestedActivities: List<SuggestedActivity> = emptyList(),
    var itemClickListener: OnSuggestedActivityItemClickListener? = null,
) : RecyclerView.Adapter<ActivitiesAdapter.SuggestedActivitiesViewHolder>() {
  class SuggestedActivitiesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView.findViewById(com.hbb20.R.id.icon)
    val title: TextView = itemView.findViewById(com.hbb20.R.id.title)
    val context: TextView = itemView.findViewById(R.id.context)
    val linkText: TextView = itemView.findViewById(R.id.link_text)

    fun bind(
      suggestedActivity: SuggestedActivity,
      listener: OnSuggestedActivityItemClickListener?
    ) {
      image.setImageResource(suggestedActivity.imageId)
      title.text = suggestedActivity.title
      context.text = suggestedActivity.contentText
      linkText.text = suggestedActivity.link

      // Set again on every bind so a recycled row reports the item it now shows; with a null
      // listener, taps do nothing.
      itemView.setOnSingleClickListener {
        listener?.onItemClick(suggestedActivity)
      }
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): SuggestedActivitiesViewHolder {
    val view = LayoutInflater
      .from(parent.context)
      .inflate(R.layout.item_suggested_activities, parent, false)
    return SuggestedActivitiesViewHolder(view)
  }

  override fun getItemCount() = suggestedActivities.size

  override fun onBindViewHolder(holder: SuggestedActivitiesViewHolder, position: Int) {
    holder.bind(suggestedActivities[position], itemClickListener)
  }
}
