/*
 * A CardView whose background switches between a selected and a plain drawable through
 * setBackgroundPerFocus, which also stores the last requested state in focused. All three
 * constructors route through an init hook that applies nothing.
 */
package com.mivinor.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.cardview.widget.CardView

import com.mivinor.R

class NFCardView : CardView {
    public var focused = false
    public var focusElevation = 0

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
            init(attrs)
    }

    private fun init(attrs: AttributeSet?) {

    }

    /**
     * Callers drive this method, because the class does not react to its own focus changes.
     */
    public fun setBackgroundPerFocus(hasFocus: Boolean) {
        this.background =
            if (hasFocus) {
                focused = true
                context.getDrawable(R.drawable.text_edit_background_selected)
            } else {
                focused = false
                context.getDrawable(R.drawable.edittext_white_background)
            }
    }
}
