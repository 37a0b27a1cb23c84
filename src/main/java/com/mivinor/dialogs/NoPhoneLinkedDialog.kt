/*
 * Shows a non-cancelable modal for the case of no linked phone and routes the user's choice to a
 * NoPhoneLinkedDialogListener. The another-phone text calls anotherPhone and the primary button
 * calls tryEmail, each after cancelling the dialog. The close button cancels without notifying the
 * listener, so callers get no callback for that exit.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.mivinor.R
import com.mivinor.views.NFButton

class NoPhoneLinkedDialog(context: Context?, val listener: NoPhoneLinkedDialogListener) :
    AlertDialog.Builder(
        context
    ) {

    override fun show(): AlertDialog {
        val inflater: LayoutInflater = LayoutInflater.from(this.context)
        val dialogView: View = inflater.inflate(R.layout.no_phone_linked_error_dialog, null)
        super.setView(dialogView)
        val alertDialog = super.show()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        // The view is cast to ImageButton through the inferred findViewById type, so changing its
        // type in the layout throws a ClassCastException here.
        val closeLink: ImageButton = dialogView.findViewById(R.id.close_layout)
        closeLink.setOnClickListener {
            alertDialog.cancel()
        }

        val anotherPhoneLink: TextView = dialogView.findViewById(R.id.another_phone_text)
        anotherPhoneLink.setOnClickListener {
            alertDialog.cancel()
            listener.anotherPhone()
        }

        val primaryButton: NFButton = dialogView.findViewById(R.id.button)
        primaryButton.setOnClickListener {
            alertDialog.cancel()
            listener.tryEmail()
        }

        return alertDialog
    }
}
