package com.mivinor.enums

/**
 * The guided breathing methods, each shown in its own colourway.
 */
enum class GuidedBreathingMethods {
    BALANCE,
    CALM,
    CENTER,
    CONTROL,
    FOCUS;

    companion object {
        /**
         * Matches the name ignoring case; null or an unknown name gives null.
         */
        fun fromString(name: String?): GuidedBreathingMethods? {
            return values().firstOrNull { it.name.equals(name, true) }
        }
    }
}
