/*
 * Models a JSON object whose keys are category names, each holding a list of VideoDetails, for
 * Gson to deserialize. The constants below supply those keys through @SerializedName, so every
 * property reads the list under its category name. Recently watched entries stay private and are
 * exposed only as a copy sorted newest first.
 */
package com.mivinor.models.video

import com.google.gson.annotations.SerializedName

/**
 * Each value must equal its JSON key exactly, spaces and ampersand included, because editing one
 * changes which key its property reads.
 */
const val VIDEO_FEATURED = "Featured"
const val VIDEO_TO_DO = "To Do"
const val VIDEO_RECENTLY_WATCHED = "Recently Watched"
const val VIDEO_NEW_MOTHERS = "New & Expecting Mothers"
const val VIDEO_STRESS = "Stress"
const val VIDEO_ANXIETY = "Anxiety"
const val VIDEO_DEPRESSION = "Depression"
const val VIDEO_SUBSTANCE_USE = "Substance Use"
const val VIDEO_SLEEP = "Sleep"
const val VIDEO_MANAGING_PAIN = "Managing Pain"
const val VIDEO_YOGA = "Yoga"
const val VIDEO_MINDFULLNESS = "Mindfulness"
const val VIDEO_CBT = "Cognitive Behavioral Therapy"
const val VIDEO_PTSD = "PTSD"
const val VIDEO_ADHD = "ADHD"

const val VIDEO_SEARCH = "Search"

data class NFVideo (

    @SerializedName(VIDEO_TO_DO)
    val toDo: List<VideoDetails>?,

    @SerializedName(VIDEO_DEPRESSION)
    val depression: List<VideoDetails>?,

    @SerializedName(VIDEO_FEATURED)
    val featured: List<VideoDetails>?,

    @SerializedName(VIDEO_CBT)
    val cognitiveBehavioralTherapy: List<VideoDetails>?,

    @SerializedName(VIDEO_NEW_MOTHERS)
    val newExpectingMothers: List<VideoDetails>?,

    @SerializedName(VIDEO_MINDFULLNESS)
    val mindfulness: List<VideoDetails>?,

    @SerializedName(VIDEO_STRESS)
    val stress: List<VideoDetails>?,

    @SerializedName(VIDEO_SUBSTANCE_USE)
    val substanceUse: List<VideoDetails>?,

    @SerializedName(VIDEO_SLEEP)
    val sleep: List<VideoDetails>?,

    @SerializedName(VIDEO_RECENTLY_WATCHED)
    private val recentlyWatched: List<VideoDetails>?,

    @SerializedName(VIDEO_ANXIETY)
    val anxiety: List<VideoDetails>?,

    @SerializedName(VIDEO_MANAGING_PAIN)
    val managingPain: List<VideoDetails>?,

    @SerializedName(VIDEO_YOGA)
    val yoga: List<VideoDetails>?,

    @SerializedName(VIDEO_PTSD)
    val ptsd: List<VideoDetails>?,

    @SerializedName(VIDEO_ADHD)
    val adhd: List<VideoDetails>?

) {
    /**
     * Null dates sort last, so dates 5.0, null, 9.0 become 9.0, 5.0, null. Returns null when the
     * list itself is absent.
     */
    fun getSortedRecentlyWatched() = recentlyWatched?.sortedByDescending{ it.last_watched_date }
}
