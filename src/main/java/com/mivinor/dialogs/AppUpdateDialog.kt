package com.mivinor.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mivinor.R

/**
 * Invites the user to install the new app version from the store (the soft version bump, unlike
 * the forced update). "Not now" only closes the dialog.
 */
class AppUpdateDialog(private val activityContext: Context) {

    fun show() {
        PopupModalDialog(
            activityContext,
            title = activityContext.getString(R.string.app_update_dialog_title),
            subtitle = activityContext.getString(R.string.app_update_dialog_message),
            primaryButtonInfo = ButtonInfo(activityContext.getString(R.string.app_update_dialog_update)) {
                openStore()
            },
            secondaryButtonInfo = ButtonInfo(activityContext.getString(R.string.app_update_dialog_not_now))
        ).show()
    }

    private fun openStore() {
        try {
            activityContext.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activityContext.packageName}"))
            )
        } catch (ignored: ActivityNotFoundException) {
            // Without a store app the dialog just closes.
        }
    }
}
