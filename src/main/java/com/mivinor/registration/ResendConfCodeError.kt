/*
 * Reasons a confirmation-code resend can fail, as carried by ResendConfCodeStatus.Error.
 */
package com.mivinor.registration

enum class ResendConfCodeError {

    ALREADY_REGISTERED,
    NO_MATCHES,
    UNKNOWN_ERROR

}
