/*
 * Reports errors to Rollbar, each with the current stack trace, NFLog's buffered messages and,
 * when known, the user id. Error reports are also written to logcat; critical ones are not.
 */
package com.mivinor.helpers

import android.util.Log
import com.mivinor.login.LoginHelper
import com.rollbar.android.Rollbar

object NFRollbar {
    fun error(message: String) {
        val generalInfo: HashMap<String, Any> = HashMap()
        getExtraInformation(generalInfo)
        Rollbar.instance().error(message, generalInfo)
        Log.e("App Rollbar", message)
    }

    fun critical(error: Throwable, message: String, custom: HashMap<String, Any> = HashMap()) {
        getExtraInformation(custom)
        Rollbar.instance().critical(error, custom, message)
    }

    fun error(message: String, custom: HashMap<String, Any>) {
        getExtraInformation(custom)
        Rollbar.instance().error(message, custom)
        Log.e("App Rollbar", message)
    }

    /**
     * Writes into the caller's map, so a map passed in keeps these keys afterwards.
     */
    private fun getExtraInformation(custom: HashMap<String, Any>) {
        custom["stacktrace"] = Log.getStackTraceString(Exception())
        custom["logs"] = NFLog.loggedMessages
        LoginHelper.userId?.let {
            custom["userId"] = it.toInt()
        }
    }
}
