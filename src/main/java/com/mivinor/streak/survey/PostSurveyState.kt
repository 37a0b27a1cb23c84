/*
 * Enumerates the four post-survey outcomes, each with an integer id that the resource maps use as
 * their keys.
 */
package com.mivinor.streak.survey

enum class PostSurveyState(val id: Int) {
    BETTER(0),
    WORSE(1),
    NEUTRAL(2),
    FIRST(3);

    companion object {
        /**
         * Scans every state and returns null for any id outside 0 to 3.
         */
        fun getPostSurveyState(id: Int): PostSurveyState? {
            for (state in values()) {
                if (state.id == id) {
                    return state
                }
            }
            return null
        }
    }
}
