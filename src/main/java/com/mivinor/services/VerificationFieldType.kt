/*
 * Lists verification field input types, each carrying its matching type string.
 */
package com.mivinor.services

enum class VerificationFieldType(val type: String) {
    DATE("date"),
    STRING("string"),
    UNEXPECTED("");
}
