/*
 * Shows a non-cancelable modal that tells the user the yearly dollar limit on gift-card
 * redemption. The close view and the done button only cancel the dialog. The view with id
 * not_now_text serves as a contact-support link: it calls Utils.supportEmailTapped with the
 * activity context and then cancels. The message text is filled in after the dialog is shown.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mivinor.R
import com.mivinor.helpers.Utils

class PointsYearlyLimitDialog(
    val activityContext: Context,
    val dollarLimit: Int
) : AlertDialog.Builder(activityContext) {

    override fun show(): AlertDialog {
        val inflater: LayoutInflater = LayoutInflater.from(this.context)
        val dialogView: View = inflater.inflate(R.layout.points_yearly_limit_dialog, null)
        super.setView(dialogView)
        val alertDialog = super.show()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        val closeLink: View = dialogView.findViewById(R.id.close_layout)
        closeLink.setOnClickListener {
            alertDialog.cancel()
        }

        val contactSupport: View = dialogView.findViewById(R.id.not_now_text)
        contactSupport.setOnClickListener {
            Utils.supportEmailTapped(activityContext)
            alertDialog.cancel()
        }

        val doneButton: View = dialogView.findViewById(R.id.material_button_exit)
        doneButton.setOnClickListener {
            alertDialog.cancel()
        }

        val messageText: TextView = dialogView.findViewById(R.id.content_text)
        // dollarLimit is passed as a plain string into the resource's format argument, so a limit
        // of 500 appears as "500", and this code adds no currency formatting.
        messageText.text = dialogView.context.getString(
            R.string.you_may_redeem_a_maximum_of_in_gift_cards_per_year,
            dollarLimit.toString()
        )

        return alertDialog
    }
}
