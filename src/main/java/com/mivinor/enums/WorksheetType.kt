package com.mivinor.enums

/**
 * A skill-builder worksheet's kind: type is its name on the server, displayName its label.
 */
enum class WorksheetType(val type: String, val displayName: String?) {
    ABC("abc", "ABC"),
    CHALLENGING_BELIEFS("challenging_beliefs", "Challenging Beliefs");

    companion object {
        /**
         * Matches type ignoring case; null or an unknown name gives null.
         */
        @JvmStatic
        fun fromString(type: String?): WorksheetType? {
            return values().firstOrNull { it.type.equals(type, true) }
        }
    }
}
