/*
 * Pairs a displayed label with the integer value stored for one answer.
 */
package com.mivinor.survey.model

data class AnswerChoice(
    val label: String,
    val value: Int
)
