/*
 * Shows a non-cancelable error dialog with a given title and message, plus close, support-email
 * and OK controls that all cancel it. The companion factories take their title and content from
 * the top-level string properties, with one pair for failed requests and one for failed posts.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mivinor.R
import com.mivinor.helpers.Utils

class TangoRequestErrorDialog(
    context: Context,
    val title: String,
    val content: String
) : AlertDialog.Builder(context) {

    companion object {

        fun getRequestErrorDialog (context: Context): TangoRequestErrorDialog {
            return TangoRequestErrorDialog(context, REQUEST_ERROR_TITLE, REQUEST_ERROR_CONTENT)
        }

        fun getPostErrorDialog (context: Context): TangoRequestErrorDialog {
            return TangoRequestErrorDialog(context, POST_ERROR_TITLE, POST_ERROR_CONTENT)
        }
    }

    override fun show(): AlertDialog {
        val alertLayout = LayoutInflater.from(context).inflate(R.layout.tango_request_error_dialog, null)
        super.setView(alertLayout)
        val dialog = super.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // The title and message are written after show(), once the inflated views are part of the
        // dialog.
        alertLayout.findViewById<TextView>(R.id.modal_title).text = title
        alertLayout.findViewById<TextView>(R.id.message).text = content

        alertLayout.findViewById<View>(R.id.close_button).setOnClickListener {
            dialog.cancel()
        }

        alertLayout.findViewById<View>(R.id.email_text).setOnClickListener {
            // Opens the support-email helper with the layout's context before closing the dialog.
            Utils.supportEmailTapped(alertLayout.context)
            dialog.cancel()
        }

        alertLayout.findViewById<View>(R.id.ok_button).setOnClickListener {
            dialog.cancel()
        }
        return dialog
    }
}
