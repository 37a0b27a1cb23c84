/*
 * Bundles redemption text with credentials in two shapes: a Credential list and one Credentials
 * object.
 */
package com.mivinor.models.tango

data class Reward(
    val credential_list: List<Credential>,
    val credentials: Credentials,
    val redemption_instruction: String
)
