/*
 * Lists the ten distinct outcomes a validation can report, ranging from success to errors and
 * redirects.
 */
package com.mivinor.registration

enum class ValidationStatus {
    SUCCESS,
    NO_MATCHES,
    ALREADY_REGISTERED,
    ORG_NO_MATCHES,
    FAILED_VALIDATION,
    UNKNOWN_ERROR,
    INVALID_FORMAT,
    FORCE_UPDATE,
    ERROR_STANDARD_SIGNUP_ORG_SEARCH,
    REDIRECT_TO_ORG_SEARCH
}
