/*
 * Callbacks for taps on audio list rows; group clicks have an empty default body, so implementers
 * need only handle content clicks.
 */
package com.mivinor.audio

import com.mivinor.audio.model.AudioDetail
import com.mivinor.audio.model.AudioGroup
import com.mivinor.enums.ContentTitle

interface AudioItemClickListener {
    fun onAudioGroupClick(
        audioGroup: AudioGroup,
        audioTitle: ContentTitle
    ) {
    }

    fun onAudioContentClick(
        audioDetail: AudioDetail,
        section: String
    )
}
