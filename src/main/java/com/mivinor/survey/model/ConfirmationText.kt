/*
 * Holds the reminder string shown as a form's confirmation text.
 */
package com.mivinor.survey.model

data class ConfirmationText(
    val reminder: String
)
