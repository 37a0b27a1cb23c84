/*
 * Calls run() once, the first time any view under rootView requests to send an accessibility-focus
 * event. The object sets itself as the root's delegate when constructed and removes itself before
 * running.
 */
package com.mivinor.helpers

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

abstract class OnFirstAccessibilityFocusRunner(private val rootView: View) : View.AccessibilityDelegate(), Runnable {
    private var hasAlreadyRun = false

    init {
        rootView.accessibilityDelegate = this
    }

    override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
        if (!hasAlreadyRun && event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            hasAlreadyRun = true
            rootView.accessibilityDelegate = null
            run()
        }
        // The event is still passed on to default handling, whether or not run() fired.
        return super.onRequestSendAccessibilityEvent(host, child, event)
    }
}
