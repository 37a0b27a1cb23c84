/*
 * Holds one credential as four non-null strings: credential_type, label, type and value.
 */
package com.mivinor.models.tango

data class Credential(
    val credential_type: String,
    val label: String,
    val type: String,
    val value: String
)
