/*
 * Pairs each kind of input field with a minimum length and the string resource id of the error
 * shown when the field fails. Validator.hasValidDate uses BIRTH_DATE's length of 10 as its entry
 * check.
 */
package com.mivinor.helpers

import com.mivinor.R

enum class ValidationCredentials(val min_length: Int, val errorMessage: Int) {
    INPUT_FIELD(1, R.string.error_invalid_field),
    BIRTH_DATE(10, R.string.error_invalid_birth_date),
    PHONE_NUMBER(10, R.string.error_invalid_phone_number),
    EMAIL(1, R.string.error_invalid_email_address),
    CODE(6, R.string.error_field_required),
    VERIFICATION_CODE(6, R.string.error_invalid_entry),
    NUMERIC(1, R.string.error_invalid_numeric_field),
    ALPHA(0, R.string.error_invalid_alpha_field),
    ALPHA_NUMERIC(0, R.string.error_invalid_alpha_numeric_field),
    ALPHA_NUMERIC_SPECIAL(0, R.string.error_invalid_alpha_numeric_special_field)
}
