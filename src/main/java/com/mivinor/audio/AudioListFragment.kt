/*
 * Shows the audio catalogue from a view model shared with the host activity, opens the player for
 * a tapped item and stacks a group screen for a tapped group. On view creation it requests a load,
 * attaches observers, builds the adapter and shows a loading cover. The observers then hide or
 * show the cover, feed new data to the adapter and switch between the error text and the list. A
 * tap flag blocks a second player launch until the fragment resumes or the player returns.
 */
package com.mivinor.audio

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.audio.adapter.AudioParentAdapter
import com.mivinor.audio.model.AudioDetail
import com.mivinor.audio.model.AudioGroup
import com.mivinor.audio.player.AudioPlayerActivity
import com.mivinor.enums.ContentTitle
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.views.CoverView
import java.io.Serializable

/**
 * Request code for the player launch; onActivityResult reacts only to this value.
 */
const val START_AUDIO_REQUEST: Int = 1

class AudioListFragment : Fragment(R.layout.fragment_audio_list),
    AudioItemClickListener {
    lateinit var audioParentAdapter: AudioParentAdapter
    private val audioViewModel: AudioViewModel by activityViewModels()
    /**
     * Set on the first item tap so fast repeated taps start only one player; cleared in onResume
     * and when the player result arrives.
     */
    private var itemClicked = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers are attached after this call, but LiveData only delivers to a started
        // lifecycle, so the adapter is already assigned when the first map arrives.
        audioViewModel.loadAudios()
        subscribeUi()
        setupRecyclerView()
        // The cover goes up at once; the displayCover observer may later hide it.
        CoverView.show(activity, getString(R.string.audio_list_fragment_loading_audios))
    }

    override fun onResume() {
        super.onResume()
        itemClicked = false
    }

    override fun onAudioContentClick(audioDetail: AudioDetail, section: String) {
        if (!itemClicked) {
            itemClicked = true
            val bundle = Bundle()
            bundle.putString(
                AnalyticFieldName.content_type,
                AnalyticContentType.tap_start
            )
            bundle.putString(AnalyticFieldName.screen_id, "audio")
            AnalyticLogger.logEvent(
                AnalyticEventName.audio_screen,
                bundle
            )
            // The view model is told about the tapped title before the player starts.
            audioViewModel.itemClicked(audioDetail.title)
            val intent = Intent(activity, AudioPlayerActivity::class.java)
            // The cast selects the Serializable overload of putExtra, so AudioDetail must
            // implement Serializable or this throws ClassCastException.
            intent.putExtra(AudioPlayerActivity.AUDIO_DETAIL, audioDetail as Serializable)
            intent.putExtra(AudioPlayerActivity.AUDIO_SECTION, section)
            startActivityForResult(intent, START_AUDIO_REQUEST)
        }
    }

    override fun onAudioGroupClick(audioGroup: AudioGroup, audioTitle: ContentTitle) {
        audioViewModel.audioGroupSelected(audioGroup, audioTitle)
        // The group screen is added over this one rather than replacing it, and the back stack
        // entry lets Back return here; with no activity nothing happens.
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.add(R.id.fragment_audio_container, AudioGroupFragment())
            ?.addToBackStack(null)
            ?.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The list reloads whatever the resultCode, so progress from the player shows on return.
        if (requestCode == START_AUDIO_REQUEST) {
            audioViewModel.loadAudios()
            itemClicked = false
        }
    }

    private fun subscribeUi() {
        audioViewModel.displayCover.observe(viewLifecycleOwner) { displayCover ->
            if (displayCover) {
                CoverView.show(
                    activity,
                    getString(R.string.audio_list_fragment_loading_audios)
                )
            } else {
                CoverView.hide()
            }
        }
        // Each group's list is copied into a mutable list before it reaches the adapter.
        audioViewModel.audioMap.observe(viewLifecycleOwner)
        { audioData ->
            audioParentAdapter.setAudioData(audioData.mapValues { it.value.toMutableList() })
            // New data hides the error text and shows the list.
            requireView().findViewById<TextView>(R.id.error_text).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }
        // Any emission shows the error, whatever its value.
        audioViewModel.networkError.observe(viewLifecycleOwner)
        {
            requireView().findViewById<TextView>(R.id.error_text).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        audioParentAdapter = AudioParentAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = audioParentAdapter
    }
}
