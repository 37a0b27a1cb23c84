/*
 * Holds the next and skip button labels, which default to string resources read through ctx.
 */
package com.mivinor.models

import android.content.Context
import com.mivinor.R

/**
 * skipButtonText is nullable, so a caller may pass null in place of its default.
 */
data class ButtonData(
    var ctx: Context,
    var nextButtonText: String = ctx.getString(R.string.buttondata_next),
    var skipButtonText: String? = ctx.getString(R.string.buttondata_skip)
)
