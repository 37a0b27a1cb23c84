/*
 * Data holder for a list of integer codes, with data-class equality and copy.
 */
package com.mivinor.services

data class Registration500ResponseErrorCode(
    val code: List<Int>
)
