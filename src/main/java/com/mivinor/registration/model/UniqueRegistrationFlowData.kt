/*
 * Holds an optional name for a registration flow.
 */
package com.mivinor.registration.model

data class UniqueRegistrationFlowData(
        val name: String?
)
