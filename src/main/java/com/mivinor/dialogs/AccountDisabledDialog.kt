/*
 * Shows a dialog for a disabled account, built from the account_disabled_dialog layout. show
 * inflates and attaches the layout, shows the dialog, then wires the listeners, since each one
 * needs the shown dialog to cancel it. Back presses and outside taps are blocked, so the close
 * icon, the button and the email text are the only ways out. The email text first starts the
 * support email through Utils.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mivinor.R
import com.mivinor.helpers.Utils

class AccountDisabledDialog(context: Context) : AlertDialog.Builder(context) {

    override fun show(): AlertDialog {

        val linearLayout = LayoutInflater.from(context).inflate(R.layout.account_disabled_dialog, null)
        super.setView(linearLayout)
        val dialog = super.show()

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        linearLayout.findViewById<View>(R.id.close_button).setOnClickListener { view ->
            dialog.cancel()
        }

        linearLayout.findViewById<View>(R.id.button).setOnClickListener { view ->
            dialog.cancel()
        }

        linearLayout.findViewById<TextView>(R.id.email_text).setOnClickListener { view ->
            Utils.supportEmailTapped(linearLayout.context)
            dialog.cancel()
        }

        return dialog
    }
}
