/*
 * Closed set of screen events, some carrying data such as a loaded Journal or edited text, so a
 * when over Action needs no else branch.
 */
package com.mivinor.activities

import com.mivinor.models.Journal

sealed class Action {
    object Back : Action()
    object StartWriting : Action()
    data class JournalLoaded(val journal: Journal) : Action()
    data class EditTitle(val title: String) : Action()
    data class EditContent(val content: String) : Action()
    object Save : Action()
    data class ToggleAccess(val sendToProvider: Boolean) : Action()
    object Submit : Action()
    object SubmitComplete : Action()
}
