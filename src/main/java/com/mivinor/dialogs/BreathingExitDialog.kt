/*
 * Asks whether to end a breathing session in a dialog that back and outside taps cannot dismiss,
 * and reports the choice to the listener lambda. Only the end-session text passes true; the close
 * icon and the OK button both pass false. Each handler calls the listener before cancelling, so
 * the choice is delivered while the dialog is still showing.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.mivinor.R

class BreathingExitDialog(private val mContext: Context, private val listener: (Boolean) -> Unit) :
        AlertDialog.Builder(mContext) {

    override fun show(): AlertDialog {
        val linearLayout = LayoutInflater.from(mContext).inflate(R.layout.breathing_exit_dialog, null)
        super.setView(linearLayout)
        val dialog = super.show()

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        linearLayout.findViewById<View>(R.id.close_button).setOnClickListener {
            listener(false)
            dialog.cancel()
        }

        linearLayout.findViewById<View>(R.id.end_session_text_view).setOnClickListener {
            listener(true)
            dialog.cancel()
        }

        linearLayout.findViewById<View>(R.id.ok_button).setOnClickListener {
            listener(false)
            dialog.cancel()
        }

        return dialog
    }
}
