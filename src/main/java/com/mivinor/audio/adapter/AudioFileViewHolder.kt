/*
 * Binds one audio file's details into a card: title, narrator, a progress bar whose percentage and
 * drawable depend on how much is left, remaining-time text, and a cover image loaded through
 * Glide. A click on the card reports the file to the listener. The views are looked up once in the
 * constructor and reused on every bind.
 */
package com.mivinor.audio.adapter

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

class AudioFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val narrator: TextView = itemView.findViewById(R.id.audio_updated_narrator)
    private val title: TextView = itemView.findViewById(R.id.audio_updated_title)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.audio_updated_progress)
    private val remainingLength: TextView = itemView.findViewById(R.id.audio_updated_remaining_time)
    private val audioImage: ImageView = itemView.findViewById(R.id.audio_updated_image)

    fun bind(audioDetail: AudioDetail?, listener: AudioItemClickListener?) {
        // A null detail leaves every view as it was, including any click listener set by an
        // earlier bind.
        audioDetail?.run {
            // Played length over total length, scaled to a percentage and truncated. Played 45 of
            // 180 gives 0.25 * 100 = 25.
            val progressInPercentage = ((played_length.toFloat() / length) * 100.0).toInt()
            // Inside run, this is the AudioDetail, so the holder's own views need the labelled
            // this to avoid the detail's title and narrator.
            this@AudioFileViewHolder.title.text = this.title
            this@AudioFileViewHolder.narrator.text = this.narrator
            this@AudioFileViewHolder.narrator.contentDescription = itemView.context.getString(R.string.audiochildadapter_narrated_by, this.narrator)
            progressBar.progress = progressInPercentage
            progressBar.progressDrawable =
                if (length - played_length < 30) {
                    itemView.context.resources.getDrawable(R.drawable.progress_bar_journey_teal)
                } else {
                    itemView.context.resources.getDrawable(R.drawable.progress_bar_background)
                }
            remainingLength.text = getRemainingTime(length, played_length)
            remainingLength.contentDescription = getRemainingTimeContentDescription(length, played_length)
            Glide.with(itemView.context)
                .load(image_link)
                .into(audioImage)

            itemView.setOnClickListener {
                listener?.onAudioContentClick(this, this.title)
            }
        }
    }
}
