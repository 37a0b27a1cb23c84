/*
 * Carries a site's hash_id, referenced from RegistrationCodeInformation.
 */
package com.mivinor.registration.model

data class SiteInfo(
    val hash_id: String)
