/*
 * Parcelable wrapper for an optional message; @Parcelize generates its parceling code.
 */
package com.mivinor.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConfCodeMessage(var message: String? = null) : Parcelable
