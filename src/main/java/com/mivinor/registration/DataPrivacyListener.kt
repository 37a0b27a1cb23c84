/*
 * Callback the privacy dialog calls after dismissing itself on back.
 */
package com.mivinor.registration

interface DataPrivacyListener {
    fun onBackPressed()
}
