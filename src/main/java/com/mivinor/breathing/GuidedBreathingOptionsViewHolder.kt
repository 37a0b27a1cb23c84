/*
 * Fills one list row from a GuidedBreathingOptions item: Glide loads its library image into the
 * image view, the name, description and four timing values go into text views, and a click
 * anywhere on the row passes that same item to the given listener.
 */
package com.mivinor.breathing

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mivinor.R

class GuidedBreathingOptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(
        guidedBreathingOptions: GuidedBreathingOptions,
        itemClickListener: GuidedBreathingOptionsItemClickListener
    ) {
        Glide
            .with(itemView.context)
            .load(guidedBreathingOptions.library_image_link)
            .into(itemView.findViewById<ImageView>(R.id.breathing_method_image_view))
        itemView.findViewById<TextView>(R.id.title_TextView).text = guidedBreathingOptions.name
        itemView.findViewById<TextView>(R.id.description_TextView).text = guidedBreathingOptions.library_description
        // The timing values are shown through toString, so each one appears as its plain number
        // with no unit added.
        itemView.findViewById<TextView>(R.id.inhale_text_view).text = guidedBreathingOptions.inhale.toString()
        itemView.findViewById<TextView>(R.id.inhale_hold_text_view).text = guidedBreathingOptions.inhale_hold.toString()
        itemView.findViewById<TextView>(R.id.exhale_text_view).text = guidedBreathingOptions.exhale.toString()
        itemView.findViewById<TextView>(R.id.exhale_hold_text_view).text = guidedBreathingOptions.exhale_hold.toString()
        // The click listener is replaced on every bind, so a recycled row always reports the item
        // it was most recently bound to.
        itemView.setOnClickListener {
            itemClickListener.onItemClicked(guidedBreathingOptions)
        }
    }
}
