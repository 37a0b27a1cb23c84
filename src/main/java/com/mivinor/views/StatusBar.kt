package com.mivinor.views

import android.content.Context

// The height of the system status bar in pixels; 0 when the system gives none.
fun Context.getStatusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}
