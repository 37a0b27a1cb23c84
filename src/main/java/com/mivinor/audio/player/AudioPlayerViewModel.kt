/*
 * Holds the audio detail and section title passed to the player screen through saved state, and
 * reports how much of the audio was played. postAudioData sends the played length through
 * AudioService and publishes the outcome once, on postAudioApiResult.
 */
package com.mivinor.audio.player

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.audio.AudioService
import com.mivinor.audio.model.AudioDetail
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import javax.inject.Inject
import kotlinx.coroutines.launch

class AudioPlayerViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle, val homeworkManager: HomeworkManager
) : ViewModel() {
    val audioDetail: AudioDetail? = savedStateHandle[AudioPlayerActivity.AUDIO_DETAIL]
    val sectionTitle: String? = savedStateHandle[AudioPlayerActivity.AUDIO_SECTION]
    val postAudioApiResult = SingleLiveEvent<Result<CompletedHomeworkResponse>>()
    fun postAudioData(playedLength:Int,homework: Homework?,context: Context) {
        // Nothing is posted unless both saved-state values are present.
        audioDetail?:return
        sectionTitle?:return
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so the result can be assigned to value
            // directly.
            postAudioApiResult.value =
                AudioService.sharedService().postAudioData(audioDetail.hash_id,sectionTitle,playedLength,homework,homeworkManager)
        }
    }
}
