/*
 * A compound layout inflated from points_view that exposes its inner LinearLayout and TextView.
 * Callers set a horizontal padding through horizontalMargin, which also hides the text when the
 * margin is small.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mivinor.R
import com.mivinor.helpers.convertPixelsToDp

class PointsView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(context)
    }

    lateinit var pointsLayout: LinearLayout
    lateinit var pointsText: TextView
    /**
     * The value is applied directly as left and right padding in pixels. The text stays visible
     * only when convertPixelsToDp of the value exceeds 11.9, and INVISIBLE keeps its space in the
     * layout.
     */
    var horizontalMargin: Float = 0f
        get
        set(value) {
            field = value
            val pixels = value.toInt()
            pointsLayout.setPadding(pixels, 0, pixels, 0)
            pointsText.visibility = if (value.convertPixelsToDp(this.context) > 11.9) View.VISIBLE else View.INVISIBLE
        }

    private fun init(context: Context) {
        inflate(context, R.layout.points_view, this)
        pointsLayout = findViewById(R.id.points_layout)
        pointsText = findViewById(R.id.points_text)

        Log.d("MKIM", "init: ${pointsText.textSize}")

    }
}
