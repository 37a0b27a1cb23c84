/*
 * Lists the kinds of item views challenging beliefs can show.
 */
package com.mivinor.skillbuilder.challengingbeliefs

enum class ChallengingBeliefsItemViewType {
    EDIT_TEXT,
    LIST,
}
