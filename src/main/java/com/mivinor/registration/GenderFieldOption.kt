/*
 * Parcelable gender choice: a shown label and a mutable, nullable value.
 */
package com.mivinor.registration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GenderFieldOption(
    val label: String,
    var value: String?
) : Parcelable
