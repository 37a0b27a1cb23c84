/*
 * A reset channel, either an email address or a phone number.
 */
package com.mivinor.password.forgot

sealed class ResetPasswordMethod {
    data class Email(val emailAddress: String) : ResetPasswordMethod()
    data class Text(val phoneNum: String) : ResetPasswordMethod()
}
