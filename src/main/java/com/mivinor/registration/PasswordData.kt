/*
 * Holds a remember-me choice together with a password that may be null.
 */
package com.mivinor.registration

data class PasswordData(
    val rememberMeSelected: Boolean,
    val password: String?
)
