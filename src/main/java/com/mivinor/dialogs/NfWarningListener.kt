/*
 * Callback that NFWarningDialog invokes after its second button dismisses the dialog.
 */
package com.mivinor.dialogs

interface NfWarningListener {
    fun exitedWarningDialog()
}
