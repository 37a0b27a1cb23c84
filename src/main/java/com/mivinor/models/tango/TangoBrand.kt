/*
 * An immutable data class holding one brand record: its key, name, requirements, items, and text
 * fields, with dates and status kept as plain strings.
 */
package com.mivinor.models.tango

data class TangoBrand(
    val brandKey: String,
    val brandName: String,
    val brandRequirements: BrandRequirements,
    val createdDate: String,
    val description: String,
    val disclaimer: String,
    val items: List<Item>,
    val lastUpdateDate: String,
    val shortDescription: String,
    val status: String,
    val terms: String
)
