/*
 * Maps JSON keys containing spaces, such as Redemption URL, onto nullable Kotlin properties
 * through Gson's SerializedName.
 */
package com.mivinor.models.tango

import com.google.gson.annotations.SerializedName

data class Credentials(
    @SerializedName("Redemption URL") val redemptionUrl: String?,
    @SerializedName("Security Code") val securityCode: String?,
    @SerializedName("Claim Code") val claimCode: String?

)
