/*
 * Same page data as RegistrationPageDto, except page_id is a plain string and the fields are
 * RegistrationRequiredField entries.
 */
package com.mivinor.registration

data class RegistrationPageResponse(
    val page_id: String,
    val registration_fields: List<RegistrationRequiredField>,
    val terms_link: String? = null,
    val privacy_link: String? = null,
    var terms_label: String? = null,
    var privacy_label: String? = null,
    var org_name: String? = null
)
