/*
 * Fills one list row from an AudioDetail, setting the title, the narrator, a progress bar and the
 * remaining time, and sends a tap on the row to the listener.
 */
package com.mivinor.audio

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.audio.model.AudioDetail

class AudioGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(audioDetail: AudioDetail, itemClickListener: AudioItemClickListener) {
        // Played share as a percent: 45 played of 180 gives 0.25 × 100 = 25.0, which the bar shows
        // as 25.
        val progress = (audioDetail.played_length.toFloat() / audioDetail.length.toFloat()) * 100.0
        itemView.findViewById<TextView>(R.id.audio_title).text = audioDetail.title
        itemView.findViewById<TextView>(R.id.audio_narrator).text = audioDetail.narrator
        itemView.findViewById<TextView>(R.id.audio_narrator).contentDescription = itemView.context.getString(
            R.string.narrated_by_content_description, audioDetail.narrator
        )
        itemView.findViewById<ProgressBar>(R.id.audio_progress).progress = progress.toInt()
        itemView.findViewById<ProgressBar>(R.id.audio_progress).progressDrawable =
            if ((audioDetail.length - audioDetail.played_length) < 30) {
                itemView.context.resources.getDrawable(R.drawable.progress_bar_journey_teal)
            } else {
                itemView.context.resources.getDrawable(R.drawable.progress_bar_background)
            }
        itemView.findViewById<TextView>(R.id.audio_remaining_time).text =
            getRemainingTime(audioDetail.length, audioDetail.played_length)
        itemView.findViewById<TextView>(R.id.audio_remaining_time).contentDescription =
            getRemainingTimeContentDescription(audioDetail.length, audioDetail.played_length)

        itemView.setOnClickListener {
            // The item's own title is passed as the section argument.
            itemClickListener.onAudioContentClick(audioDetail, audioDetail.title)
        }
    }
}
