package com.mivinor.enums

/**
 * Length of a breathing session; INFINITE runs until the user stops, so it has no time.
 */
enum class BreathingLength(val timeInSecs: Int?) {
    ONE_MINUTE(60),
    THREE_MINUTE(180),
    FIVE_MINUTES(300),
    INFINITE(null);

    companion object {
        /**
         * The length of exactly that many seconds; null for null or any other number.
         */
        fun from(seconds: Int?): BreathingLength? {
            if (seconds == null) return null
            return values().firstOrNull { it.timeInSecs == seconds }
        }
    }
}
