package com.mivinor.dialogs

import android.app.Activity
import com.mivinor.helpers.Utils

/**
 * Opens an email app to write to support, then runs extraAction. Nothing happens without an
 * activity.
 */
fun Activity?.startEmailActivity(extraAction: (() -> Unit)? = null) {
    this ?: return
    Utils.supportEmailTapped(this)
    extraAction?.invoke()
}

@JvmName("startEmailActivityOf")
fun startEmailActivity(activity: Activity?, extraAction: (() -> Unit)?) = activity.startEmailActivity(extraAction)
