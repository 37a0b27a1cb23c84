/*
 * Callback a list uses to report which journal row was tapped.
 */
package com.mivinor.journal

import com.mivinor.models.Journal

interface JournalListener {
    fun journalSelected(journal: Journal)
}
