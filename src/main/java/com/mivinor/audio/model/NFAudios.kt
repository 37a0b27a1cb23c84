/*
 * A category-sectioned audio response, where Gson's SerializedName maps JSON keys such as "For
 * Sleep" onto Kotlin properties.
 */
package com.mivinor.audio.model

import com.google.gson.annotations.SerializedName

/**
 * Each list is nullable because Gson leaves absent sections null rather than empty, so callers
 * must check before iterating.
 */
data class NFAudios(

    @SerializedName("Featured")
    val featured: List<CategorizedAudio>?,
    @SerializedName("Mindfulness")
    val mindfulness: List<CategorizedAudio>?,
    @SerializedName("For Stress")
    val stress: List<CategorizedAudio>?,
    @SerializedName("For Sleep")
    val sleep: List<CategorizedAudio>?,
    @SerializedName("Recently")
    val recently: List<CategorizedAudio>?,
    @SerializedName("For Anxiety")
    val anxiety: List<CategorizedAudio>?,
    @SerializedName("For Resilience")
    val resilience: List<CategorizedAudio>?,
    @SerializedName("Yoga")
    val yoga: List<CategorizedAudio>?,
)
