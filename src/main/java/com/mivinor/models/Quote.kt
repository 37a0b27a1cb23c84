package com.mivinor.models

/**
 * A quote shown on the dashboard: its text and who said it.
 */
data class Quote(val text: String, val author: String)
