/*
 * Shows the entries of one audio group in a list and opens the player for a tapped entry. The
 * group and the current section both come from the activity-scoped AudioViewModel through LiveData
 * observers, which also store them in the two public fields. A row click records the title in the
 * view model, then starts AudioPlayerActivity for a result with request code 1. When that result
 * arrives, the stored section and group title are used to reload audios.
 */
package com.mivinor.audio

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivinor.R
import com.mivinor.audio.model.AudioDetail
import com.mivinor.audio.model.AudioGroup
import com.mivinor.audio.player.AudioPlayerActivity
import com.mivinor.enums.ContentTitle
import com.mivinor.helpers.setupForAccessibility
import java.io.Serializable

class AudioGroupFragment : Fragment(R.layout.fragment_audio_group),
    AudioItemClickListener {

    /**
     * Scoped to the host activity, so values that another screen puts into the view model are seen
     * here.
     */
    private val audioViewModel: AudioViewModel by activityViewModels()
    /**
     * Set only by the observers below and null until their first emission; onActivityResult passes
     * whatever these two fields hold at that moment.
     */
    var selectedAudioGroup: AudioGroup? = null
    var selectedAudioTitle: ContentTitle? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentFragmentManager.setupForAccessibility()
        val adapter = AudioGroupAdapter(itemClickListener = this)
        requireView().findViewById<RecyclerView>(R.id.audio_group_recycler_view).run {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        requireView().findViewById<ImageButton>(R.id.audio_group_close_button).setOnClickListener {
            activity?.onBackPressed()
        }
        audioViewModel.selectedAudioGroup.observe(viewLifecycleOwner) { audioGroup ->
            selectedAudioGroup = audioGroup
            // Every emission replaces the whole group and redraws all rows; for a group titled
            // Calm with three entries, the title then reads "Calm (3)".
            adapter.audioGroup = audioGroup
            adapter.notifyDataSetChanged()

            Glide.with(view.context)
                .load(audioGroup.image_link)
                .into(requireView().findViewById<ImageView>(R.id.audio_group_image))
            requireView().findViewById<TextView>(R.id.audio_group_title).text =
                audioGroup.title + " (" + audioGroup.group.size + ")"
        }
        audioViewModel.audioSectionSelected.observe(viewLifecycleOwner) { contentTitle ->
            selectedAudioTitle = contentTitle
        }
    }

    override fun onAudioContentClick(audioDetail: AudioDetail, section: String) {
        audioViewModel.itemClicked(audioDetail.title)
        val intent = Intent(activity, AudioPlayerActivity::class.java)
        intent.putExtra(AudioPlayerActivity.AUDIO_DETAIL, audioDetail as Serializable)
        intent.putExtra(AudioPlayerActivity.AUDIO_SECTION, section)
        // Request code 1 is the only code that the branch in onActivityResult handles.
        startActivityForResult(intent, 1)
    }

    /**
     * Reloads for any result code, including a cancelled player, because only the request code is
     * checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                audioViewModel.loadAudios(selectedAudioTitle, selectedAudioGroup?.title)
            }
        }
    }
}
