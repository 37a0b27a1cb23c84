/*
 * Loads categorized audio from a shared service, turns it into an ordered map of sections and
 * publishes it through LiveData, with one-shot events for the loading cover, network errors and
 * group or section selection. loadAudios raises the cover, fetches, publishes the map, then may
 * preselect a group, and lowers the cover on both outcomes. itemClicked collects titles in a set
 * that onClose later sends as one guided content session.
 */
package com.mivinor.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivinor.audio.model.AudioGroup
import com.mivinor.audio.model.CategorizedAudio
import com.mivinor.audio.model.NFAudios
import com.mivinor.enums.ContentTitle
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.services.GuidedContentService

import kotlinx.coroutines.launch

class AudioViewModel : ViewModel() {
    /**
     * A LinkedHashMap keeps insertion order, so sections reach observers in the fixed order
     * loadAudios adds them, FEATURED first and YOGA last.
     */
    private val _audioMap: MutableLiveData<LinkedHashMap<ContentTitle, List<CategorizedAudio>>> =
        MutableLiveData()

    /**
     * True while loadAudios is running and false once either result branch has finished.
     */
    val displayCover = SingleLiveEvent<Boolean>()
    val networkError = SingleLiveEvent<Boolean>()

    private val audioGroupSelected: SingleLiveEvent<AudioGroup> = SingleLiveEvent()
    /**
     * Returns the same event object, so both loadAudios and audioGroupSelected feed this one
     * stream.
     */
    val selectedAudioGroup
        get() = audioGroupSelected

    val audioSectionSelected: SingleLiveEvent<ContentTitle> = SingleLiveEvent()

    val audioMap: LiveData<LinkedHashMap<ContentTitle, List<CategorizedAudio>>>
        get() = _audioMap

    /**
     * Filled by itemClicked and read by onClose; a title clicked twice is stored once.
     */
    private val audioTitle: HashSet<String> = HashSet()

    /**
     * A group is preselected only when both arguments are non-null; otherwise only the map is
     * published.
     */
    fun loadAudios(audioTitle: ContentTitle? = null, audioGroupTitle: String? = null) {
        viewModelScope.launch {
            displayCover.value = true

            val audio = with(AudioService.sharedService()) {
                getAudio()
            }

            when (audio) {
                is Result.Success -> {
                    // The cast assumes a success always carries NFAudios; any other type throws
                    // ClassCastException.
                    val nfAudios = audio.value as NFAudios
                    val allAudios = LinkedHashMap<ContentTitle, List<CategorizedAudio>>()

                    // Null or empty categories get no key at all; e.g. with only sleep and yoga
                    // filled, the map holds SLEEP then YOGA.
                    if (!nfAudios.featured.isNullOrEmpty())
                        allAudios[ContentTitle.FEATURED] = nfAudios.featured
                    if (!nfAudios.recently.isNullOrEmpty())
                        allAudios[ContentTitle.RECENT] = nfAudios.recently
                    if (!nfAudios.sleep.isNullOrEmpty())
                        allAudios[ContentTitle.SLEEP] = nfAudios.sleep
                    if (!nfAudios.stress.isNullOrEmpty())
                        allAudios[ContentTitle.STRESS] = nfAudios.stress
                    if (!nfAudios.anxiety.isNullOrEmpty())
                        allAudios[ContentTitle.ANXIETY] = nfAudios.anxiety
                    if (!nfAudios.resilience.isNullOrEmpty())
                        allAudios[ContentTitle.RESILIENCE] = nfAudios.resilience
                    if (!nfAudios.mindfulness.isNullOrEmpty())
                        allAudios[ContentTitle.MINDFULNESS] = nfAudios.mindfulness
                    if (!nfAudios.yoga.isNullOrEmpty())
                        allAudios[ContentTitle.YOGA] = nfAudios.yoga

                    // Published before the group selection below, so observers already have the
                    // map when the selected group arrives.
                    _audioMap.value = allAudios

                    if (audioTitle != null && audioGroupTitle != null) {
                        // An absent section is skipped by ?.; if several items share the group
                        // title, each match assigns and the last one wins.
                        allAudios[audioTitle]?.forEach {
                            if (audioGroupTitle == it.group?.title) {
                                audioGroupSelected.value = it.group
                            }
                        }
                    }
                }
                is Result.Error -> {
                    // The map keeps its previous value on error.
                    networkError.value = true
                }
            }

            displayCover.value = false
        }
    }

    fun onClose() {
        // With no clicked titles no session is created.
        if (audioTitle.isEmpty()) return

        val single = GuidedContentService.createGuidedContentSession(0, audioTitles = audioTitle)

        // Both callbacks are empty, so neither success nor error changes any state here.
        single.subscribe(
            {},
            {}
        )
    }

    fun itemClicked(title: String) {
        audioTitle.add(title)
    }

    /**
     * The group is set before the section.
     */
    fun audioGroupSelected(audioGroup: AudioGroup, audioSection: ContentTitle) {
        audioGroupSelected.value = audioGroup
        audioSectionSelected.value = audioSection
    }
}
