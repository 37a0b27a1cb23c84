/*
 * The two reset-password options, EMAIL and TEXT, carrying no extra data.
 */
package com.mivinor.enums

enum class ResetPasswordType { EMAIL, TEXT }
