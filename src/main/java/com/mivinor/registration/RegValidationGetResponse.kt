/*
 * Carries a registration validation response whose property names match snake_case keys, and
 * answers whether the signup flow is unique or unified self sign-up. Both checks read a private
 * property that maps the raw signup_flow_type string to SignupFlowType and keeps the first
 * non-null result.
 */
package com.mivinor.registration

data class RegValidationGetResponse (
    val registration_fields: ArrayList<RegistrationRequiredField>,
    val paginated_registration_fields: List<RegistrationPageResponse>?,
    val support_link: String?,
    val signup_flow_type: String?,
    val unit_hash_id: String?,
    val is_military: Boolean,
    val register_organization_hash_ids: List<String>?,
    val code_type: String?,
    val is_holding_tank: Boolean?,

    val should_direct_to_resend_invite: Boolean?
) {
    /**
     * Returns false whenever the mapping gives null, since null never equals UNIQUE_SELF; the same
     * holds for the unified check below.
     */
    fun shouldUseUniqueSelfSignUp(): Boolean = signupFlowType == SignupFlowType.UNIQUE_SELF

    fun shouldUseUnifiedSelfSignUp(): Boolean = signupFlowType == SignupFlowType.UNIFIED_SELF

    // Mapped on first access and cached; retried while the mapping yields null
    private var signupFlowType: SignupFlowType? = null
        get() {
            if (field == null) {
                field = signup_flow_type.mapSignupFlowType()
            }
            return field
        }
}
