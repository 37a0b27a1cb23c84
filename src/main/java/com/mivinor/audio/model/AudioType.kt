/*
 * Maps REST type strings to audio kinds, each with a numeric id.
 */
package com.mivinor.audio.model

enum class AudioType(val restName: String, val id: Int) {
    FILE("file", 0), GROUP("group", 1);

    companion object {
        /**
         * Compares restName ignoring case, so "Group" yields GROUP; null or unmatched text returns
         * null instead of throwing.
         */
        fun audioTypeValueOfOrNull(value: String?): AudioType? {
            for (type in values()) {
                if (type.restName.equals(value, true))
                    return type
            }
            return null
        }
    }
}
