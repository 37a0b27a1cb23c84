/*
 * Shows a prompt, which back and outside taps cannot dismiss, asking the user to rate the app. It
 * is built from app_rate_dialog, with listeners wired after showing so each one can cancel the
 * dialog. The close icon and the not-now text only cancel it. The rate button opens this app's
 * store page for the running package name, then cancels.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import com.mivinor.R

class AppRateDialog(context: Context) : AlertDialog.Builder(context) {

    override fun show(): AlertDialog {

        val linearLayout = LayoutInflater.from(context).inflate(R.layout.app_rate_dialog, null)
        super.setView(linearLayout)
        val dialog = super.show()

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        linearLayout.findViewById<View>(R.id.close_button).setOnClickListener { view ->
            dialog.cancel()
        }

        linearLayout.findViewById<View>(R.id.not_now_text).setOnClickListener { view ->
            dialog.cancel()
        }

        linearLayout.findViewById<View>(R.id.app_rate_button).setOnClickListener { view ->
            val appPackageName = linearLayout.context.packageName
            try {
                // The market: URI opens the store app. When no activity handles it,
                // ActivityNotFoundException leads to the web store page for the same package id.
                linearLayout.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                linearLayout.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
            dialog.cancel()
        }

        return dialog
    }
}
