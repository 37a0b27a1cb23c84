/*
 * Immutable record of one rewards card: vendor, amount, creation time and image ids.
 */
package com.mivinor.models

data class RewardsCard(val datetime_created: Int, val hash_id: String, val vendor: String, val amount: Int, val logoImageId: Int, val giftCardImageId: Int)
