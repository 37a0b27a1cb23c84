/*
 * Holds one postal address whose fields Gson maps from snake_case JSON keys through the
 * SerializedName annotations.
 */
package com.mivinor.models

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin names differ from some JSON keys: region_code fills state and country_code fills
 * country.
 */
data class AddressContactInfo(
    @SerializedName("hash_id")
    val hashId: String,
    @SerializedName("street_address_1")
    val address1: String,
    @SerializedName("street_address_2")
    val address2: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("region_code")
    val state: String,
    @SerializedName("country_code")
    val country: String,
    @SerializedName("postal_code")
    val postalCode: String,
)
