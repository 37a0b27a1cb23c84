/*
 * An AppCompatEditText that reads focus and background options from XML, restyles itself when its
 * focus changes, and turns taps on its right-hand compound drawable into a listener callback.
 * Focus handling is driven from hasWindowFocus, which compares the current focus with the stored
 * focused flag and calls setBackgroundPerFocus only when they differ. setCompoundDrawables records
 * the right drawable in dropDownDrawable, and both onTouchEvent's hit test and
 * setTintForDropDownArrow read it, so neither does anything until a right drawable is set.
 */
package com.mivinor.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.mivinor.R
import com.mivinor.helpers.hideKeyboard

class NFEditText : androidx.appcompat.widget.AppCompatEditText {
    public var focused = false
    private var unFocusedWhiteBackground = false
    public var focusElevation = 0
    public var showsBorder = true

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
        // Load attributes
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.NFEditText,
            0, 0
        )

        try {
            // This is a pixel size with a default of 0, so a view without the attribute gains no
            // elevation on focus.
            focusElevation = a.getDimensionPixelSize(R.styleable.NFEditText_focusElevation, 0)
            unFocusedWhiteBackground = a.getBoolean(R.styleable.NFEditText_unFocusedWhiteBackground, false)
            showsBorder = a.getBoolean(R.styleable.NFEditText_showsBorder, true)
        } finally {
            a.recycle()
        }
    }

    /**
     * Passing false only clears the flag, and the background and hint colour already set stay as
     * they are.
     */
    public fun setUnFocusedWhiteBackground(isWhiteBackground: Boolean) {
        unFocusedWhiteBackground = isWhiteBackground
        if (isWhiteBackground) {
            setHintTextColor(resources.getColor(R.color.newBrandGrey14, null))
            this.background = context.getDrawable(R.drawable.edittext_white_background)
        }
    }
    /**
     * Replaces the background without touching unFocusedWhiteBackground, so the white-background
     * mode still decides elevation and hint colour on later focus changes.
     */
    public fun setErrorState(whiteBackground: Boolean) {
        this.background = if (whiteBackground)
            context.getDrawable(R.drawable.edit_text_white_background_error_state)
        else context.getDrawable(R.drawable.edit_text_error_state)
    }

    /**
     * Changes only elevation and hint colour and leaves the background alone. In white-background
     * mode the elevation is never raised, and losing focus gives the grey14 hint instead of grey8.
     */
    private fun setBackgroundPerFocus(hasFocus: Boolean) {
        if (hasFocus) {
            focused = true
            if (!unFocusedWhiteBackground)
                elevation = focusElevation.toFloat()
            setHintTextColor(resources.getColor(R.color.newBrandGrey8, null))
        } else {
            focused = false
            hideKeyboard()
            if (unFocusedWhiteBackground) {
                setHintTextColor(resources.getColor(R.color.newBrandGrey14, null))
            } else {
                elevation = 0f
                setHintTextColor(resources.getColor(R.color.newBrandGrey8, null))
            }

        }
    }

    public fun setDropDownArrow() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
    }
    /**
     * Does nothing until a right drawable has been recorded. The arrow is teal while the list is
     * shown and black otherwise.
     */
    public fun setTintForDropDownArrow(showDropDownList: Boolean) {
        dropDownDrawable?.let {
            if (showDropDownList) {
                DrawableCompat.setTint(
                    DrawableCompat.wrap(it),
                    ContextCompat.getColor(context, R.color.teal_4CB6AC)
                )
            } else {
                DrawableCompat.setTint(
                    DrawableCompat.wrap(it),
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    )
                )
            }
        }
    }

    override fun hasWindowFocus(): Boolean {
        val hasFocus = super.hasFocus()
        if (hasFocus != focused) {
            setBackgroundPerFocus(hasFocus)
        }
        return super.hasWindowFocus()
    }


    private var clickListener: DrawableClickListener? = null
    public var dropDownDrawable: Drawable? = null
    public var dropDownDrawableTintSet: Boolean = false

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        // A null right drawable leaves the previously recorded one in place.
        right?.let {
            dropDownDrawable = it
        }
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // With no recorded right drawable, every touch takes the normal path.
            val drawableRight = dropDownDrawable ?: return super.onTouchEvent(event)
            val x = event.x
            val y = event.y

            val drawableBounds = drawableRight.bounds
            val extensionValue = 45.0f
            // The test point comes from the touch and the view width. With width 600, x 540 and y
            // 30: 600 - 585 = 15 is positive, so x is 15, and 30 - 45 is negative, so y stays 30.
            // The recorded bounds must then contain (15, 30).
            if (drawableBounds.contains(
                    // add padding around drawable to make it easier to detect touch events
                    if ((width - (x + extensionValue)) > 0) (width - (x + extensionValue)).toInt()
                    else (width - (x + extensionValue) + extensionValue).toInt(),
                    if ((y - extensionValue) > 0) (y - extensionValue).toInt() else y.toInt())
            ) {
                if (clickListener != null) {
                    this.clickListener?.onClick()
                    event.action = MotionEvent.ACTION_CANCEL//dispatch onTouch once
                    // Returning false for ACTION_DOWN means the view is not sent the rest of this
                    // gesture.
                    return false
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setDrawableClickListener(listener: DrawableClickListener?) {
        this.clickListener = listener
    }
}
