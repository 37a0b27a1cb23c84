/*
 * Holds the patient's hash id, the list of required registration fields, Boolean flags, and
 * optional sign-up texts and links.
 */
package com.mivinor.registration

/**
 * The texts, URLs, labels and org_name may be null, while the list, hash id and flags are never
 * null.
 */
data class ValidationResponse(
    val registration_fields: List<RegistrationRequiredField>,
    val patient_hash_id: String,
    val is_stub: Boolean,
    val patient_sign_up_text: String?,
    val patient_sign_up_checkbox_text: String?,
    val patient_bhi_consent_required: Boolean,
    val privacy_policy_url: String?,
    val terms_of_service_url: String?,
    val is_military: Boolean,
    val is_used_by_rs: Boolean,
    val patient_sign_up_header: String?,
    val privacy_policy_label: String?,
    val terms_of_service_label: String?,
    val org_name: String?
)
