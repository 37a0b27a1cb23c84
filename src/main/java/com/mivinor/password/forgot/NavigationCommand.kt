/*
 * Represents a navigation request as one of four cases: forward by directions, back to a
 * destination id, one step back, or to the root.
 */
package com.mivinor.password.forgot

import androidx.navigation.NavDirections

sealed class NavigationCommand {
    data class To(val directions: NavDirections) : NavigationCommand()
    data class BackTo(val destinationId: Int) : NavigationCommand()
    object Back : NavigationCommand()
    object ToRoot : NavigationCommand()
}
