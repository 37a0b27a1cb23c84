/*
 * Feeds a nullable GuidedBreathingOptionsList into a RecyclerView, inflating one item layout per
 * row and passing each bound row the click listener so taps reach the owner. The owner swaps the
 * list through the public property and must notify the adapter afterwards.
 */
package com.mivinor.breathing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R

class GuidedBreathingOptionsAdapter(
    var guidedBreathingOptionsList: GuidedBreathingOptionsList? = null,
    private val itemClickListener: GuidedBreathingOptionsItemClickListener
) : RecyclerView.Adapter<GuidedBreathingOptionsViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidedBreathingOptionsViewHolder {
      val itemView = LayoutInflater.from(parent.context)
          .inflate(R.layout.guided_breathing_options_item, parent, false)
      return GuidedBreathingOptionsViewHolder(itemView)
  }

  override fun getItemCount(): Int {
      // A null list counts as zero rows, so nothing gets bound.
      return guidedBreathingOptionsList?.items?.size ?: 0
  }

  override fun onBindViewHolder(viewHolder: GuidedBreathingOptionsViewHolder, position: Int) {
      if (guidedBreathingOptionsList != null) {
          viewHolder.bind(guidedBreathingOptionsList!!.items[position], itemClickListener)
      }
  }
}
