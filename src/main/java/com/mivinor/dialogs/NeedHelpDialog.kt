/*
 * Shows a non-cancelable help modal that offers support email through two views. Both the primary
 * button and the email text call Utils.supportEmailTapped with the inflated view's context and
 * leave the dialog open; only the close button cancels it. Each call to show() logs one reset_pw
 * event with the view_need_help content type.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Utils
import com.mivinor.views.NFButton

class NeedHelpDialog(context: Context?) :
    AlertDialog.Builder(context) {

    override fun show(): AlertDialog {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val dialogView: View = inflater.inflate(R.layout.need_help_dialog, null)
        super.setView(dialogView)
        val alertDialog = super.show()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        val closeLink: ImageButton = dialogView.findViewById(R.id.close_layout)
        closeLink.setOnClickListener {
            alertDialog.cancel()
        }

        val primaryButton: NFButton = dialogView.findViewById(R.id.button)
        primaryButton.setOnClickListener {
            val dialogContext: Context = dialogView.context
            Utils.supportEmailTapped(dialogContext)
        }

        val mailLink: TextView = dialogView.findViewById(R.id.content_text_email)
        mailLink.setOnClickListener {
            val dialogContext: Context = dialogView.context
            Utils.supportEmailTapped(dialogContext)
        }

        // The event is logged once per display, after the dialog is shown, and not on each tap.
        AnalyticLogger.logEvent(AnalyticEventName.reset_pw, AnalyticContentType.view_need_help)
        return alertDialog
    }
}
