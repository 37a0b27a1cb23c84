/*
 * Shows a non-cancelable registration error dialog with close, support-email and OK controls, each
 * of which cancels it.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.mivinor.R
import com.mivinor.helpers.Utils

class RegistrationErrorDialog(context: Context, val onOkPressed: () -> Unit = {}) : AlertDialog.Builder(context) {

    override fun show(): AlertDialog {
        val alertLayout = LayoutInflater.from(context).inflate(R.layout.registration_error_dialog, null)
        super.setView(alertLayout)
        val dialog = super.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        alertLayout.findViewById<View>(R.id.close_button).setOnClickListener {
            dialog.cancel()
        }

        alertLayout.findViewById<View>(R.id.email_text).setOnClickListener {
            // Passes the layout's context to the shared support-email helper, then closes the
            // dialog.
            Utils.supportEmailTapped(alertLayout.context)
            dialog.cancel()
        }

        alertLayout.findViewById<View>(R.id.ok_button).setOnClickListener {
            // The cancel is requested before onOkPressed runs, and the default callback does
            // nothing.
            dialog.cancel()
            onOkPressed()
        }
        return dialog
    }
}
