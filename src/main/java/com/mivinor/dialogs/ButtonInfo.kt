/*
 * Pairs a button title with an optional click action; null means no action is attached.
 */
package com.mivinor.dialogs

open class ButtonInfo(val title: String, val action: (() -> Unit)? = null)
