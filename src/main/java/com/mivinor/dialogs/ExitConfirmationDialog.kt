/*
 * Shows an exit-confirmation modal built from an inflated layout and reports the user's choice
 * through a Boolean callback. show() attaches the inflated view, shows the dialog and then wires
 * three clickable views. Each view logs a select_content analytics event tagged
 * exit_confirmation_modal, with its own item_name, before cancelling the dialog. Only the two
 * views other than the close view invoke the listener.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.mivinor.R
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger

class ExitConfirmationDialog(context: Context?, val listener: (shouldExit: Boolean) -> Unit) : AlertDialog.Builder(context) {

    override fun show(): AlertDialog {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val dialogView: View = inflater.inflate(R.layout.exit_confirmation_dialog, null)
        // The view must be set before super.show(), because the builder creates the dialog from
        // its settings at that moment.
        super.setView(dialogView)
        val alertDialog = super.show()
        // Back presses and outside touches cannot close the dialog, so only the three wired views
        // can.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        val closeLink: View = dialogView.findViewById(R.id.close_layout)
        closeLink.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "exited")
            bundle.putString(AnalyticFieldName.content_type, "exit_confirmation_modal")
            AnalyticLogger.logEvent("select_content", bundle)
            alertDialog.cancel()
        }

        val notNow: View = dialogView.findViewById(R.id.not_now_text)
        notNow.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "secondary")
            bundle.putString(AnalyticFieldName.content_type, "exit_confirmation_modal")
            AnalyticLogger.logEvent("select_content", bundle)
            alertDialog.cancel()
            listener(true)
        }

        val exit: View = dialogView.findViewById(R.id.material_button_exit)
        exit.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "primary")
            bundle.putString(AnalyticFieldName.content_type, "exit_confirmation_modal")
            AnalyticLogger.logEvent("select_content", bundle)
            alertDialog.cancel()
            listener(false)
        }
        return alertDialog
    }
}
