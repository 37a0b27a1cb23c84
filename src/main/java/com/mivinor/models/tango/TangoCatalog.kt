/*
 * Groups the brands of one named catalog as a plain value with no behavior.
 */
package com.mivinor.models.tango

data class TangoCatalog(
    val brands: List<TangoBrand>,
    val catalogName: String
)
