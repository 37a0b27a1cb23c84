/*
 * Lets the container fragment take back presses; true means handled.
 */
package com.mivinor.activities

interface NotificationSettingsActivityOnBackPressed {
    fun onOverrideBackPressed(): Boolean
}
