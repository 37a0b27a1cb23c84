/*
 * Profile switches, each with the title shown on its toggle screen.
 */
package com.mivinor.profile

enum class ProfileToggle(val title: String) {
    VIBRATION("Vibrations");

}
