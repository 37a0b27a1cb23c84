package com.mivinor.registration

/**
 * A type matching no entry maps to UNEXPECTED instead of throwing.
 */
fun mapSignupFlowType(type: String?): SignupFlowType {
        return SignupFlowType.values().find { it.type == type } ?: SignupFlowType.UNEXPECTED
     }
