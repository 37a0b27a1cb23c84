/*
 * A centred, padded text view used as a selectable option: selection changes its text colour, font
 * and elevation. Accessibility services see it as a checkable item. Colours and focus elevation
 * come from XML attributes with defaults and are read once in init. setSelected applies the
 * styling and also re-enables the view, so setUserInteractionEnabled(false) lasts only until the
 * next selection change.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.mivinor.R
import com.mivinor.helpers.dpToPx

class SelectableTextView : AppCompatTextView {

    var selectedTextColor = 0
    var unSelectedTextColor = 0
    /**
     * The elevation in pixels given to unselected views. Selected views drop to 0, so the
     * unselected state is the raised one.
     */
    var focusElevation = 0

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * Every constructor calls this; the code-only constructor passes null attrs, so all defaults
     * apply.
     */
    private fun init(attrs: AttributeSet?) {
        gravity = Gravity.CENTER
        setPadding(15f.dpToPx(context), 10f.dpToPx(context), 15f.dpToPx(context), 10f.dpToPx(context))

        typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_reg)

        val selectableTextView = context.obtainStyledAttributes(attrs, R.styleable.SelectableTextView)

        selectedTextColor = selectableTextView.getColor(
            R.styleable.SelectableTextView_selectedTextColor,
            ContextCompat.getColor(context, R.color.newBrandGrey7)
        )
        unSelectedTextColor = selectableTextView.getColor(
            R.styleable.SelectableTextView_unSelectedTextColor,
            ContextCompat.getColor(context, R.color.newBrandGrey7)
        )
        // This must be read before isSelected is set below, because setSelected applies this
        // value.
        focusElevation = selectableTextView.getDimensionPixelSize(R.styleable.SelectableTextView_viewFocusElevation, 0)

        setTextColor(unSelectedTextColor)

        // Goes through the setSelected override, which applies the unselected colour, font and
        // elevation and enables the view.
        this.isSelected = false

        // Maps the selected state onto checked for accessibility and reports the node as not
        // selected, so the state is exposed as checked rather than as selected.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityEvent(
                host: View,
                event: AccessibilityEvent
            ) {
                super.onInitializeAccessibilityEvent(host, event)
                event.isChecked = isSelected
            }

            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = isSelected
                info.isSelected = false
            }
        })

        selectableTextView.recycle()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        setUserInteractionEnabled(true)

        if (selected) {
            setTextColor(selectedTextColor)
            typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_semibold)
            elevation = 0f
        } else {
            setTextColor(unSelectedTextColor)
            typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_reg)
            elevation = focusElevation.toFloat()
        }
    }

    /**
     * Disabled views are drawn at half alpha and enabled views at full alpha.
     */
    fun setUserInteractionEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            alpha = 1.0f
            this.isEnabled = true
        } else {
            alpha = 0.5f
            this.isEnabled = false
        }
    }
}
