/*
 * Models the suggestion cards as a closed family of seven data classes, each filling the four
 * properties of SuggestedActivityInterface. Only contentText lacks a default, so a caller names
 * the kind of suggestion and supplies its body text, while image, title and link text come from
 * resources. Default strings are read through the application context when an instance is built,
 * so that context must already exist and the text follows the locale in effect at that moment.
 */
package com.mivinor.streak.survey

import com.mivinor.MivinorApplication
import com.mivinor.R

/**
 * Being sealed, a `when` over SuggestedActivity can cover all seven subclasses without an else
 * branch.
 */
sealed class SuggestedActivity : SuggestedActivityInterface {
    /**
     * Equality and copy() come from the data class and compare all four properties, so two journal
     * cards with the same contentText are equal.
     */
    data class JournalSuggestion(override val imageId: Int = R.drawable.ic_journal,
                                 override val title: String = MivinorApplication.getAppContext().getString(R.string.journals),
                                 override val contentText: String,
                                 override val link: String = MivinorApplication.getAppContext().getString(R.string.write_now)): SuggestedActivity()

    /**
     * Shares the browse_now link text with VideoSuggestion and differs only in image and title.
     */
    data class AudioSuggestion(override val imageId: Int = R.drawable.ic_audio_image,
                               override val title: String = MivinorApplication.getAppContext().getString(R.string.audio_guides),
                               override val contentText: String,
                               override val link: String = MivinorApplication.getAppContext().getString(R.string.browse_now)): SuggestedActivity()

    data class VideoSuggestion(override val imageId: Int = R.drawable.ic_videos_image,
                               override val title: String = MivinorApplication.getAppContext().getString(R.string.videos),
                               override val contentText: String,
                               override val link: String = MivinorApplication.getAppContext().getString(R.string.browse_now)): SuggestedActivity()

    data class OtherSuggestion(override val imageId: Int = R.drawable.ic_other_activities_image,
                               override val title: String = MivinorApplication.getAppContext().getString(R.string.other_activities),
                               override val contentText: String,
                               override val link: String = MivinorApplication.getAppContext().getString(R.string.view_all)): SuggestedActivity()

    /**
     * Uses the same image and try_now link as Phq8TrackerSuggestion, so only the title tells them
     * apart on screen.
     */
    data class TrackerSuggestion(override val imageId: Int = R.drawable.ic_trackers_image,
                                 override val title: String = MivinorApplication.getAppContext().getString(R.string.trackers),
                                 override val contentText: String,
                                 override val link: String = MivinorApplication.getAppContext().getString(R.string.try_now)): SuggestedActivity()

    data class Phq8TrackerSuggestion(override val imageId: Int = R.drawable.ic_trackers_image,
                                 override val title: String = MivinorApplication.getAppContext().getString(R.string.track_mood_and_sleep),
                                 override val contentText: String,
                                 override val link: String = MivinorApplication.getAppContext().getString(R.string.try_now)): SuggestedActivity()

    /**
     * Reuses JournalSuggestion's image and write_now link but carries its own journaling title.
     */
    data class Phq8JournalSuggestion(override val imageId: Int = R.drawable.ic_journal,
                                     override val title: String = MivinorApplication.getAppContext().getString(R.string.journaling),
                                     override val contentText: String,
                                     override val link: String = MivinorApplication.getAppContext().getString(R.string.write_now)): SuggestedActivity()
}
