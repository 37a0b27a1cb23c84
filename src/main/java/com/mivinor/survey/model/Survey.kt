/*
 * Wraps a single FormInfo as the root of a survey.
 */
package com.mivinor.survey.model

data class Survey (
    val form_info: FormInfo
)
