/*
 * Shows a fixed, non-cancelable step goal dialog straight from its layout. No text is set in code,
 * and both the close and primary buttons only cancel the dialog.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.mivinor.R
import com.mivinor.views.NFButton

class StepGoalDialog(private val mContext: Context) : AlertDialog.Builder(mContext) {

    override fun show(): AlertDialog {
        val alertLayout = LayoutInflater.from(mContext).inflate(R.layout.step_goal_dialog, null)
        super.setView(alertLayout)
        val dialog = super.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // This layout uses step-specific view ids rather than the close_button and primary_button
        // ids used by the other dialogs.
        alertLayout.findViewById<View>(R.id.step_close_button).setOnClickListener {
            dialog.cancel()
        }

        alertLayout.findViewById<NFButton>(R.id.step_primary_button).setOnClickListener {
            dialog.cancel()
        }
        return dialog
    }

}
