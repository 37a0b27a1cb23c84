/*
 * A Scroller that makes every scroll last a fixed time, 500 ms unless setScrollDuration changes
 * it, whatever duration the caller requests.
 */
package com.mivinor.views

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class CustomScroller : Scroller {
    private var scrollDuration = 500
    constructor(context: Context) : super(context)
    constructor(context: Context, interpolator: Interpolator) : super(context, interpolator)
    constructor(context: Context, interpolator: Interpolator, flywheel: Boolean) : super(context, interpolator, flywheel)

    /**
     * Takes the duration in milliseconds used for every scroll.
     */
    fun setScrollDuration(duration: Int) {
        scrollDuration = duration
    }

    /**
     * If a pager asks for 200 ms, the scroll still runs for scrollDuration, for example 500 ms.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }
}
