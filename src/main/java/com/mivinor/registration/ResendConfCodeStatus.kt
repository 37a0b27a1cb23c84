package com.mivinor.registration

import com.mivinor.models.ConfCodeMessage

/**
 * Sealed class that indicates the different outcomes of resending a conf code (Success, Error)
 */
sealed class ResendConfCodeStatus {
    /**
     * Only Success carries a ConfCodeMessage; Error carries the reason instead.
     */
    data class Success(val confCodeMessage: ConfCodeMessage): ResendConfCodeStatus()
    data class Error(val error: ResendConfCodeError): ResendConfCodeStatus()
}
