/*
 * Holds one organization entry, with Gson mapping three camelCase properties to snake_case JSON
 * keys.
 */
package com.mivinor.registration.model

import com.google.gson.annotations.SerializedName

/**
 * Only selected is mutable and defaults to false, and orgHashId has no default value.
 */
data class OrgData(
    val hash_id: String,
    val name: String,
    var selected: Boolean = false,
    @SerializedName("is_any_site_associated_with_signup_form")
    val isSitesAssociated: Boolean? = null,
    @SerializedName("custom_site_name")
    val customSiteName: String? = null,
    @SerializedName(value = "org_hash_id")
    val orgHashId: String?
)
