/*
 * A centred, white-text button whose font and background reflect a selected state. That state
 * comes from the trackerDaySelected XML attribute or is set later through setTrackerDaySelected.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.mivinor.R
import com.mivinor.helpers.solid

private const val UNSELECTED_FONT = R.font.proxima_nova_reg
private const val SELECTED_FONT = R.font.proxima_nova_bold
private const val SELECTED_BACKGROUND_COLOR = R.color.newBrandLightBlue2
private const val UNSELECTED_BACKGROUND_COLOR = R.color.newBrandBlue
private const val TEXT_COLOR = R.color.nfWhite

class SelectableButton : AppCompatTextView {

    /**
     * Only the XML constructor exists. The initial selected state defaults to false.
     */
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, 0)
        setTextColor(ContextCompat.getColor(context, TEXT_COLOR))

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SelectableButton)
        // The attribute defaults to false, so a button without it starts with the unselected
        // style.
        setTrackerDaySelected(attributes.getBoolean(R.styleable.SelectableButton_trackerDaySelected, false))
        attributes.recycle()
    }

    /**
     * Defaults to true, so a bare call selects the button. Selected gives the bold font on
     * newBrandLightBlue2, and unselected gives the regular font on newBrandBlue. Each background
     * comes from solid with a 0.0f argument.
     */
    fun setTrackerDaySelected(isSelected: Boolean = true) {
        if (isSelected) {
            typeface = ResourcesCompat.getFont(
                context,
                SELECTED_FONT
            )
            background = solid(ContextCompat.getColor(context, R.color.newBrandLightBlue2), 0.0f)
        } else {
            typeface = ResourcesCompat.getFont(
                context,
                UNSELECTED_FONT
            )
            background = solid(ContextCompat.getColor(context, R.color.newBrandBlue), 0.0f)
        }


    }
}
