package com.mivinor.services

import java.io.Serializable

data class VerifyField(
    val name: String,
    val label: String,
    val placeholder: String,
    val input_type: String,
) : Serializable {
    // Lazily derived from input_type and cached on first read
    var verificationFieldType: VerificationFieldType? = null
        get() {
            // A null mapping is not cached and is re-derived on every read, and assigning null
            // does the same.
            if (field == null) {
                field = input_type.mapVerificationFieldType()
            }
            return field
        }
}
