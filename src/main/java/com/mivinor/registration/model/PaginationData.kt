/*
 * Holds paging metadata; next_num and prev_num are nullable page numbers.
 */
package com.mivinor.registration.model

data class PaginationData(
    val has_next: Boolean,
    val has_prev: Boolean,
    val next_num: Int?,
    val page: Int,
    val pages: Int,
    val prev_num: Int?,
    val total: Int
)
