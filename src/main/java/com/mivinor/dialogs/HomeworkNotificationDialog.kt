/*
 * Shows a non-cancelable modal about one Homework and passes the user's response to a
 * HomeworkNotificationDialogListener. show() inflates and attaches the layout, displays the
 * dialog, then wires three views. Each view logs a select_content event tagged
 * homework_notification_modal, cancels the dialog and then calls the listener. The close and
 * secondary views both report onClosed with the same homework, so the listener cannot tell them
 * apart; only the analytics item_name differs.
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
import com.mivinor.models.Homework

/**
 * The activity context goes to the builder and is also stored, so the primary action can pass it
 * on to the listener.
 */
class HomeworkNotificationDialog(
    val activityContext: Context,
    val homeworkNotificationDialogListener: HomeworkNotificationDialogListener,
    val homework: Homework
) : AlertDialog.Builder(activityContext) {

    override fun show(): AlertDialog {
        val inflater: LayoutInflater = LayoutInflater.from(this.context)
        val dialogView: View = inflater.inflate(R.layout.homework_notification_dialog, null)
        super.setView(dialogView)
        val alertDialog = super.show()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        val closeLink: View = dialogView.findViewById(R.id.close_layout)
        closeLink.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "exited")
            bundle.putString(AnalyticFieldName.content_type, "homework_notification_modal")
            AnalyticLogger.logEvent("select_content", bundle)
            alertDialog.cancel()
            homeworkNotificationDialogListener.onClosed(homework)
        }
        val notNow: View = dialogView.findViewById(R.id.not_now_text)
        notNow.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "secondary")
            bundle.putString(AnalyticFieldName.content_type, "homework_notification_modal")
            AnalyticLogger.logEvent("select_content", bundle)
            alertDialog.cancel()
            homeworkNotificationDialogListener.onClosed(homework)
        }

        val exit: View = dialogView.findViewById(R.id.material_button_exit)
        exit.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "primary")
            bundle.putString(AnalyticFieldName.content_type, "homework_notification_modal")
            AnalyticLogger.logEvent("select_content", bundle)
            alertDialog.cancel()
            // The listener is told only after the dialog is cancelled, so any screen it opens
            // starts with the modal already closing.
            homeworkNotificationDialogListener.openHomeworkFromDialog(homework, activityContext)
        }
        return alertDialog
    }
}
