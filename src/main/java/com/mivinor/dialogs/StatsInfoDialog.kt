/*
 * Shows a non-cancelable info dialog for the statistics screen, with an icon, title and message
 * that depend on which tab it explains. It adds a show(Boolean) overload rather than overriding
 * show(). The flag picks the activities texts when true and the trackers texts when false. The
 * close and primary buttons both only cancel the dialog.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivinor.R
import com.mivinor.views.NFButton

class StatsInfoDialog(private val mContext: Context) : AlertDialog.Builder(mContext) {

    /**
     * mContext inflates the layout, while the drawables and strings below are read through the
     * Builder's context.
     */
    fun show(isActivities: Boolean): AlertDialog {
        val alertLayout = LayoutInflater.from(mContext).inflate(R.layout.stats_info_dialog, null)
        super.setView(alertLayout)
        val dialog = super.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        alertLayout.findViewById<View>(R.id.close_button).setOnClickListener {
            dialog.cancel()
        }

        alertLayout.findViewById<NFButton>(R.id.primary_button).setOnClickListener {
            dialog.cancel()
        }

        // The views are filled after the dialog is shown, so each branch writes to views that are
        // already on screen.
        if (isActivities) {
            alertLayout.findViewById<ImageView>(R.id.info_icon).setImageDrawable(context.getDrawable(R.drawable.ic_activities_icon))
            alertLayout.findViewById<TextView>(R.id.modal_title).text = context.getString(R.string.stats_info_activities_done_this_month)
            alertLayout.findViewById<TextView>(R.id.message).text = context.getString(R.string.stats_info_activities_tab_description)
        } else {
            alertLayout.findViewById<ImageView>(R.id.info_icon).setImageDrawable(context.getDrawable(R.drawable.ic_trackers_icon))
            alertLayout.findViewById<TextView>(R.id.modal_title).text = context.getString(R.string.stats_info_tracker_averages_this_month)
            alertLayout.findViewById<TextView>(R.id.message).text = context.getString(R.string.stats_info_consistent_tracking)
        }

        return dialog
    }

}
