/*
 * Parcelable option type and data pair, flagging the domain_restrictions type.
 */
package com.mivinor.registration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ExtraRegFieldShape(
    val option_type: String,
    val option_data: String
) : Parcelable {
    val isDomainRestriction: Boolean
        get() = option_type == "domain_restrictions"
}
