package com.mivinor.registration

/**
 * The outcome of a registration request.
 */
enum class RegistrationStatus {
    SUCCESS,
    REQUIRES_PAYMENT,
    EMAIL_ALREADY_IN_USE,
    FAILED_VALIDATION,
    UNKNOWN_ERROR,
    MORE_DATA_REQUIRED,
    FORCE_UPDATE,
}
