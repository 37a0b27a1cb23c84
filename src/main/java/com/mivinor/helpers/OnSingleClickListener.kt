package com.mivinor.helpers

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores clicks coming within intervalMs of the last one it acted on, so a
 * double tap runs block once.
 */
class OnSingleClickListener(
    private val intervalMs: Long = 1000L,
    private val block: () -> Unit,
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMs) return
        lastClickTime = now
        block()
    }
}
