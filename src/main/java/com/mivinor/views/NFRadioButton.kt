/*
 * A radio button that shows its checked state through font weight and elevation, and that can
 * start checked from XML when it is marked as a special character. The look is applied in
 * setChecked, so it follows every change of the checked state.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat

import com.mivinor.R
import com.mivinor.helpers.dpToPx

class NFRadioButton : AppCompatRadioButton {
    public var isSpecialChar = false

    constructor(context: Context) : super(context) {
        setup(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setup(context, attrs)
    }

    private fun setup(context: Context, attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.NFRadioButton,
            0, 0
        )

        try {
            isSpecialChar = a.getBoolean(R.styleable.NFRadioButton_isSpecialChar, false)
            // initLocked is read for every button but only takes effect when isSpecialChar is
            // true.
            val initLocked = a.getBoolean(R.styleable.NFRadioButton_initLocked, false)
            if (isSpecialChar) {
                isChecked = initLocked
            }
        } finally {
            a.recycle()
        }
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        if (checked) {
            typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_bold)
            // 4dp is converted to pixels here, and an unchecked button drops back to zero
            // elevation.
            elevation = 4.0f.dpToPx(context).toFloat()
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_reg)
            elevation = 0f
        }
    }
}
