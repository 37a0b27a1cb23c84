/*
 * Pairs each signup flow constant with a fixed lowercase string code.
 */
package com.mivinor.registration

enum class SignupFlowType(val type: String) {
    UNIFIED_SELF("unified_self_signup"),
    UNIQUE_SELF("unique_self_signup"),
    STANDARD("standard_signup"),
    UNEXPECTED("");
}
