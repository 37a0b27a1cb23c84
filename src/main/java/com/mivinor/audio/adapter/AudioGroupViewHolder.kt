/*
 * Binds an audio group's card: a cover image through Glide, the title, a narrator line and the
 * number of audios in the group. A click on the card reports the group together with the row's
 * ContentTitle. The views are looked up again on every bind rather than cached.
 */
package com.mivinor.audio.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.audio.AudioItemClickListener
import com.mivinor.audio.model.AudioGroup
import com.mivinor.enums.ContentTitle

class AudioGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(audioGroup: AudioGroup?, audioTitle: ContentTitle, listener: AudioItemClickListener?) {
        audioGroup?.run {
            Glide.with(itemView.context)
                .load(this.image_link)
                .into(itemView.findViewById<ImageView>(R.id.audio_group_image))
            itemView.findViewById<TextView>(R.id.audio_group_title).text =
                this.title
                itemView.findViewById<TextView>(R.id.audio_group_narrator).text =
                    if (narrator == null) {
                        MivinorApplication.getAppContext().getString(R.string.audio_child_adapter_various_narrators)
                    } else {
                        narrator
                    }
            // The count passed to the format string is group.size, the number of audios in the
            // group.
            itemView.findViewById<TextView>(R.id.audio_group_number_of_audios).text =
                MivinorApplication.getAppContext().getString(
                    R.string.audio_child_adapter_choose_from,
                    this.group.size
                )

            itemView.setOnClickListener {
                listener?.onAudioGroupClick(this, audioTitle)
            }
        }
    }
}
