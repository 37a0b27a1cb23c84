/*
 * Wraps a single flag; backticks let the keyword continue name it.
 */
package com.mivinor.models.questionnaires

data class QuestionnaireContinuation(
        val `continue`:Boolean)
