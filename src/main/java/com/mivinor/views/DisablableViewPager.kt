/*
 * A ViewPager whose swiping can be switched off, whose page scroll can be forced to a fixed
 * duration, and whose height can follow one chosen child. With paging disabled both touch handlers
 * return false, so swipes neither change pages nor get taken from children. measureCurrentView
 * stores the child and requests layout, and onMeasure then sizes the pager to that child.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager

open class DisablableViewPager : ViewPager {
    private var isPagingEnabled: Boolean = true
    private var customScroller: CustomScroller? = null
    private var currentView: View? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.isPagingEnabled) {
            super.onTouchEvent(event)
        } else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		return if (this.isPagingEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }
    
    fun setPagingEnabled(isPagingEnabled: Boolean) {
        this.isPagingEnabled = isPagingEnabled
    }

    /**
     * Reflection swaps the pager's private scroller for a CustomScroller built with ViewPager's
     * static interpolator; if a field cannot be found or set, the exception is dropped and the
     * default scroller stays.
     */
    fun enableFixedSpeedScrolling(scrollDuration: Int) {
        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.isAccessible = true
            val interpolator = viewpager.getDeclaredField("sInterpolator")
            interpolator.isAccessible = true
            customScroller = CustomScroller(context, interpolator[null] as Interpolator)
            customScroller?.setScrollDuration(scrollDuration)

            scroller[this] = customScroller
        } catch (e: Exception) {
        }

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (currentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        var height = 0
        currentView?.let {
            // The child is measured with unspecified height so it reports its full content height;
            // a child measuring 320 px makes the pager exactly 320 px tall.
            val unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            it.measure(widthMeasureSpec, unspecifiedHeightSpec)
            height = it.measuredHeight
        }

        val newHeightMS = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, newHeightMS)
    }

    fun measureCurrentView(currentView: View?) {
        this.currentView = currentView
        requestLayout()
    }
}
