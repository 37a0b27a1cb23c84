/*
 * Carries a brand's disclaimer flag and three instruction strings, all declared non-null.
 */
package com.mivinor.models.tango

data class BrandRequirements(
    val alwaysShowDisclaimer: Boolean,
    val disclaimerInstructions: String,
    val displayInstructions: String,
    val termsAndConditionsInstructions: String
)
