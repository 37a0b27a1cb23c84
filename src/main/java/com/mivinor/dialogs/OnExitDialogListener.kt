/*
 * Single callback that reports a dialog closing, with a Boolean exit flag.
 */
package com.mivinor.dialogs

interface OnExitDialogListener {
    fun onClosed(exit: Boolean)
}
