/*
 * Shows a non-cancelable pain-tracker reminder modal with three actions. Each action logs a
 * select_content analytics event tagged pain_reminder_modal with a distinct item_name. The close
 * and secondary views only cancel the dialog. The primary view also starts
 * TrackerReminderHomeworkFlutterActivity with a notification-type extra of "pain", then cancels.
 * No listener is involved, so the dialog itself decides where the primary action leads.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.mivinor.R
import com.mivinor.activities.TrackerReminderHomeworkFlutterActivity
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger

class PainTrackerReminderDialog(context: Context?) : AlertDialog.Builder(context) {

    override fun show(): AlertDialog {
        val inflater: LayoutInflater = LayoutInflater.from(this.context)
        val dialogView: View = inflater.inflate(R.layout.pain_tracker_reminder_dialog, null)
        super.setView(dialogView)
        val alertDialog = super.show()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        val closeLink: View = dialogView.findViewById(R.id.close_layout)
        closeLink.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "exited")
            bundle.putString(AnalyticFieldName.content_type, "pain_reminder_modal")
            AnalyticLogger.logEvent("select_content", bundle)
            alertDialog.cancel()
        }

        val notNow: View = dialogView.findViewById(R.id.not_now_text)
        notNow.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "secondary")
            bundle.putString(AnalyticFieldName.content_type, "pain_reminder_modal")
            AnalyticLogger.logEvent("select_content", bundle)
            alertDialog.cancel()
        }

        val primaryButton: View = dialogView.findViewById(R.id.material_button_exit)
        primaryButton.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "primary")
            bundle.putString(AnalyticFieldName.content_type, "pain_reminder_modal")
            AnalyticLogger.logEvent("select_content", bundle)

            val intent =
                Intent(dialogView.context, TrackerReminderHomeworkFlutterActivity::class.java)
            // The extra uses a literal key rather than a shared constant, so changing either the
            // key or the value changes what the started activity receives.
            intent.putExtra(
                "com.mivinor.activities.EXTRA_NOTIFICATION_TYPE",
                "pain"
            )
            // The activity is started before the dialog is cancelled, so the modal closes while
            // the new screen is already opening.
            dialogView.context.startActivity(intent)
            alertDialog.cancel()
        }
        return alertDialog
    }
}
