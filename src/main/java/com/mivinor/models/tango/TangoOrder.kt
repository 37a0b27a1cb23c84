/*
 * Carries one order and formats its creation time for display; being Serializable it can be passed
 * whole. Call calculateDateToDisplay first, otherwise dateToDisplay stays null.
 */
package com.mivinor.models.tango

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class TangoOrder(
        val amount: Int,
        var datetime_created: Double? = null,
        val deactivated: Boolean? = null,
        val hash_id: String? = null,
        val vendor: String,
        var points: Int? = null,
        var vendorUtId: String? = null,
        var redemptionInstructions: String? = null,
        var terms: String? = null,
        var link: String? = null,
        var code: String? = null,
        @SerializedName("new_code_requested")
        var newCodeRequested: Boolean? = null,
        @SerializedName("is_deprecated")
        var isDeprecated: Boolean? = null): Serializable {

    /**
     * Not a constructor property, so equals, hashCode, copy and toString ignore it.
     */
    var dateToDisplay: String? = null

    fun calculateDateToDisplay() {
        val datetime_created = datetime_created ?: return
        // Reads the value as epoch milliseconds, dropping any fraction; a missing value leaves
        // dateToDisplay unchanged.
        val date = Date(datetime_created.toLong())
        val dateFormat = SimpleDateFormat("MM/dd/yy", Locale.getDefault())
        dateToDisplay = dateFormat.format(date)
    }

}
