/*
 * Setting names sent from Flutter, looked up case-insensitively through fromString.
 */
package com.mivinor.profile

enum class SettingsTypes(val type: String) {
    VIBRATION("vibration");

    companion object {
        fun fromString(text: String?) =
            values().firstOrNull { it.type.equals(text, ignoreCase = true) }
    }
}
