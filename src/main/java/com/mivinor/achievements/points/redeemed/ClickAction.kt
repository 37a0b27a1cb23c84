/*
 * A click either displays or copies an optional string, or does nothing.
 */
package com.mivinor.achievements.points.redeemed

sealed class ClickAction {
    data class Display(val data: String?) : ClickAction()
    data class Copy(val data: String?) : ClickAction()
    object Nothing : ClickAction()
}
