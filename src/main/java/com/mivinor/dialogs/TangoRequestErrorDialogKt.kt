/*
 * Holds the title and message strings for the request and post error factories. Each is read
 * through the application context once, when these top-level properties are first initialized, so
 * getAppContext() must already return a context at that point.
 */
@file:JvmName("TangoRequestErrorDialogKt")

package com.mivinor.dialogs

import com.mivinor.MivinorApplication
import com.mivinor.R

internal val REQUEST_ERROR_TITLE: String = MivinorApplication.getAppContext().getString(R.string.tango_request_couldnt_complete)
internal val REQUEST_ERROR_CONTENT: String = MivinorApplication.getAppContext().getString(R.string.tango_request_request_content)

internal val POST_ERROR_TITLE: String = MivinorApplication.getAppContext().getString(R.string.tango_request_post_error_title)
internal val POST_ERROR_CONTENT: String = MivinorApplication.getAppContext().getString(R.string.tango_request_post_error_content)
