/*
 * Callback that asks a host to open the journal screen.
 */
package com.mivinor.journal

interface JournalHistoryListener {
    fun goToJournalActivity()
}
