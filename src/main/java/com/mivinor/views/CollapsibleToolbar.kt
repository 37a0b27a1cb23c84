/*
 * Drives a MotionLayout transition from the scroll of its AppBarLayout parent: once attached, it
 * registers itself for offset changes and turns each offset into transition progress.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout

class CollapsibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) :
    MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Offsets run from 0 down to minus the scroll range, so an offset of -150 with a range of
        // 300 gives progress 0.5.
        setProgress(-verticalOffset.toFloat() / appBarLayout?.totalScrollRange!!)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }
}
