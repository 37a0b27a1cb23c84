/*
 * Holds one card record as parsed with Gson, keeping most wire field names directly.
 */
package com.mivinor.models.tango

import com.google.gson.annotations.SerializedName

/**
 * Only the two nullable flags map renamed JSON keys, and they stay null when absent.
 */
data class TangoCard (
    val amount: Double,
    val datetime_created: Double,
    val deactivated: Boolean,
    val hash_id: String,
    val reward: Reward,
    val reward_name: String,
    val vendor: String,
    @SerializedName("new_code_requested")
    var newCodeRequested: Boolean? = null,
    @SerializedName("is_deprecated")
    var isDeprecated: Boolean? = null,
)
