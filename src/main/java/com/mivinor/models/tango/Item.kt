/*
 * Describes one reward item: countries, credential types, currency, value bounds, status and
 * redemption text, with dates kept as strings.
 */
package com.mivinor.models.tango

/**
 * maxValue is an Int but minValue a Double, so comparing against both mixes numeric types.
 */
data class Item(
    val countries: List<String>,
    val createdDate: String,
    val credentialTypes: List<String>,
    val currencyCode: String,
    val isWholeAmountValueRequired: Boolean,
    val lastUpdateDate: String,
    val maxValue: Int,
    val minValue: Double,
    val redemptionInstructions: String,
    val rewardName: String,
    val rewardType: String,
    val status: String,
    val utid: String,
    val valueType: String
)
