/*
 * Counts outstanding tasks through enter and leave and runs the registered callback when the count
 * is zero or below. All three public calls share one lock.
 */
package com.mivinor.helpers

class DispatchGroup {

    private var count = 0
    private var runnable: (() -> Unit)? = null

    @Synchronized
    fun enter() {
        count++
    }

    @Synchronized
    fun leave() {
        count--
        notifyGroup()
    }

    @Synchronized
    fun notify(r: () -> Unit) {
        runnable = r
        notifyGroup()
    }

    /**
     * The callback is kept after it runs, so it runs again on each later leave that leaves the
     * count at or below zero. It also runs at once when notify is called on an idle group.
     */
    private fun notifyGroup() {
        if (count <= 0) {
            runnable?.invoke()
        }
    }
}
