/*
 * A selectable answer row inflated from selectable_answer_view, holding a text and an on/off icon.
 * setChecked stores the state and restyles the text font, background, icon and elevation together.
 * isChecked reads the stored state and writes through setChecked.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.mivinor.R
import com.mivinor.helpers.dpToPx

import kotlinx.android.synthetic.main.selectable_answer_view.view.*

class NFSelectableAnswerView : FrameLayout {
    private var checked = false
    // The JVM name keeps the property setter from clashing with the public setChecked(Boolean)
    // method, which would otherwise share its signature.
    @set:JvmName("setCheckedValue")
    var isChecked: Boolean
        get() = checked
        set(value) = setChecked(value)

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
        inflate(context, R.layout.selectable_answer_view, this)
        // Applies the unselected look before the attributes are read, so a view with no
        // default_checked attribute still gets its styling.
        setChecked(false)

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.NFSelectableAnswerView,
            0, 0
        )

        try {
            val answerText = a.getString(R.styleable.NFSelectableAnswerView_answerText)
            val markChecked = a.getBoolean(R.styleable.NFSelectableAnswerView_default_checked, false)

            // A missing answerText attribute leaves the text empty.
            answer_text.text = answerText
            setChecked(markChecked)
        } finally {
            a.recycle()
        }
    }

    public fun setChecked(isChecked: Boolean) {
        this.checked = isChecked
        if (isChecked) {
            answer_text.typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_semibold)
            background = context.getDrawable(R.drawable.answer_selected)
            answer_icon.setImageDrawable(context.getDrawable(R.drawable.ic_on))
            elevation = 0f
        } else {
            answer_text.typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_reg)
            background = context.getDrawable(R.drawable.answer_unselected)
            answer_icon.setImageDrawable(context.getDrawable(R.drawable.ic_off))
            // Unselected rows are raised by 5dp while the selected row sits flat, the reverse of
            // NFRadioButton.
            elevation = 5f.dpToPx(context).toFloat()
        }
    }

    public fun setName(name: String) {
        answer_text.text = name
    }
}
