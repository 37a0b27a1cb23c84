/*
 * Builds a ButtonInfo labelled with the app's email-support string, whose action calls
 * startEmailActivity with the given activity and the optional extra action.
 */
package com.mivinor.dialogs

import android.app.Activity
import com.mivinor.MivinorApplication
import com.mivinor.R

class EmailButtonInfo(private val activity: Activity?, private val extraAction: (() -> Unit)? = null) :
    ButtonInfo(
        MivinorApplication.getAppContext().getString(R.string.popup_modal_dialog_email_support),
        {
            startEmailActivity(activity, extraAction)
        }
    )
