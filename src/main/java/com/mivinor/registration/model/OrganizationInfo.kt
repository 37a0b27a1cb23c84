/*
 * Holds an organization's hash id, name, site flags and optional custom site name.
 */
package com.mivinor.registration.model

data class OrganizationInfo(
    val hash_id: String,
    val name: String,
    val is_any_site_associated_with_signup_form: Boolean,
    val is_multisite: Boolean,
    val custom_site_name: String?
)
