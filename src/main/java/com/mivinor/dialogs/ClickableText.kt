package com.mivinor.dialogs

/**
 * Both fields are var, and because this is a data class, equals and hashCode follow their current
 * values.
 */
data class ClickableText(
    var text: CharSequence,
    var clickAction: () -> Unit // Function to be executed when the text is clicked
)
