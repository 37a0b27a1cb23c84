/*
 * Shows a non-cancelable warning modal with three actions. The close view and the primary button
 * only cancel the dialog and notify nobody. The second button dismisses the dialog and then calls
 * exitedWarningDialog, the listener's only callback. No analytics are logged here.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.mivinor.R
import com.mivinor.views.NFButton

class NFWarningDialog(private val mContext: Context, private val listener: NfWarningListener) :
    AlertDialog.Builder(
        mContext
    ) {

    override fun show(): AlertDialog {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)
        val dialogView: View = inflater.inflate(R.layout.nf_warning_dialog, null)
        super.setView(dialogView)
        val alertDialog = super.show()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        val closeLink: View = dialogView.findViewById(R.id.warning_close_button)
        closeLink.setOnClickListener {
            alertDialog.cancel()
        }

        val primaryButton: NFButton = dialogView.findViewById(R.id.warning_primary_button)
        primaryButton.setOnClickListener {
            alertDialog.cancel()
        }

        val secondButton: Button = dialogView.findViewById(R.id.warning_second_button)
        secondButton.setOnClickListener {
            // Uses dismiss rather than cancel, so any cancel listener on the dialog does not fire
            // for this path.
            alertDialog.dismiss()
            listener.exitedWarningDialog()
        }
        return alertDialog
    }
}
