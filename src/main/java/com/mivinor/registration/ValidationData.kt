/*
 * Carries the validation outcome together with self-signup pages, org and unit hash ids and a
 * military flag.
 */
package com.mivinor.registration

data class ValidationData(
    val status: ValidationStatus,
    val selfSignUpPages: List<RegistrationPageDto>?,
    val shouldUseUniqueSelfSignUp: Boolean,
    val shouldUseUnifiedSelfSignUp: Boolean,
    val orgHashId: String?,
    val unitHashId: String?,
    val isMilitary: Boolean?,
) {
    /**
     * Set once at construction; true when either self-signup variant applies.
     */
    val isSelfSignUp = shouldUseUniqueSelfSignUp || shouldUseUnifiedSelfSignUp
}
