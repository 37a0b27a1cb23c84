package com.mivinor.breathing

import com.mivinor.MivinorApplication
import com.mivinor.R

/**
 * Resolved once, when this file's properties first load, so appContext must already be set.
 */
var SAVE_TEXT : CharSequence = MivinorApplication.appContext.getText(R.string.save)
