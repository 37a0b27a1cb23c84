/*
 * A Homework item with enabled and disabled image links and an optional display state.
 */
package com.mivinor.journey_steps

import com.mivinor.models.Homework

data class JourneyHomework(
    var enabled_image_link: String?,
    var disabled_image_link: String?
) : Homework() {
    var journeyHomeworkState: JourneyHomeworkState? = null
}
