/*
 * Receives the choices from NoPhoneLinkedDialog: use another phone, or try email.
 */
package com.mivinor.dialogs

interface NoPhoneLinkedDialogListener {
    fun anotherPhone()
    fun tryEmail()
}
