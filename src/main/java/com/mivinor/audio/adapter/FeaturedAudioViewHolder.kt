/*
 * Fills the featured card at the top of the audio list with one file's details: a section header
 * from a ContentTitle, title, narrator, progress bar, remaining time and a Glide-loaded image. A
 * click on the card reports the file to the listener. The progress bar is tinted brand teal once
 * the file has been played to its end. The views are looked up once and reused on every bind.
 */
package com.mivinor.audio.adapter

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivinor.R
import com.mivinor.audio.AudioItemClickListener
import com.mivinor.audio.getRemainingTime
import com.mivinor.audio.getRemainingTimeContentDescription
import com.mivinor.audio.model.AudioDetail
import com.mivinor.enums.ContentTitle

class FeaturedAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val sectionHeader: TextView = itemView.findViewById(R.id.featured_update_audio_header)
    private val titleTextView: TextView = itemView.findViewById(R.id.featured_update_audio_title)
    private val narratorTextView: TextView = itemView.findViewById(R.id.featured_update_narrator)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.featured_update_progress)
    private val remainingTimeTextView: TextView = itemView.findViewById(R.id.featured_update_remaining_time)
    private val mainImage: ImageView = itemView.findViewById(R.id.featured_update_image_view)

    fun bind(audioTitle: ContentTitle?, audioDetail: AudioDetail?, listener: AudioItemClickListener?) {
        // Both values are required. If either is null, the views keep their earlier content and
        // click listener.
        if (audioTitle != null && audioDetail != null) {
            val image = audioDetail.image_link
            val newBrandTeal = itemView.context.getColor(R.color.newBrandTeal)
            // Truncated percentage of the file played. Played 90 of 120 gives 0.75 * 100 = 75.
            val progressInPercentage = ((audioDetail.played_length.toFloat() / audioDetail.length) * 100.0).toInt()
            sectionHeader.text = itemView.context.getString(audioTitle.title)
            titleTextView.text = audioDetail.title
            narratorTextView.text = audioDetail.narrator
            narratorTextView.contentDescription = itemView.context.getString(R.string.featuredaudioviewholder_narrated_by, audioDetail.narrator)
            progressBar.progress = progressInPercentage
            remainingTimeTextView.text = getRemainingTime(audioDetail.length, audioDetail.played_length)
            remainingTimeTextView.contentDescription = getRemainingTimeContentDescription(audioDetail.length, audioDetail.played_length)
            Glide.with(itemView.context)
                .load(image)
                .into(mainImage)

            // Reaching or passing the length, for example 120 played of 120, tints both the
            // progress and indeterminate drawables with SRC_IN so the bar draws in teal.
            if (audioDetail.played_length >= audioDetail.length) {
                progressBar.progressDrawable.apply {
                    setColorFilter(newBrandTeal, PorterDuff.Mode.SRC_IN)
                }
                progressBar.indeterminateDrawable.apply {
                    setColorFilter(newBrandTeal, PorterDuff.Mode.SRC_IN)
                }
            }

            // The listener receives the detail and its title, the same call the file cards make.
            itemView.setOnClickListener {
                listener?.onAudioContentClick(audioDetail, audioDetail.title)
            }
        }
    }
}
