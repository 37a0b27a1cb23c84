/*
 * Maps a nullable type string to its matching SignupFlowType constant.
 */
package com.mivinor.registration

fun String?.mapSignupFlowType(): SignupFlowType {
        // Null or unmatched input yields UNEXPECTED instead of throwing.
        return SignupFlowType.values().find { it.type == this } ?: SignupFlowType.UNEXPECTED
     }
