/*
 * A ProgressBar that draws its progress as equal segments through SegmentedProgressDrawable, with
 * fill and empty colours read from XML attributes. setParts must be called before
 * setCurrentProgress, since the segment count sets the drawable's layout and is also the divisor
 * for progress.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.mivinor.R

class SegmentedProgressBar : ProgressBar {
    val fillColor: Int
    val emptyColor: Int

    var segmentedProgressDrawable: SegmentedProgressDrawable? = null
    var numberOfSegments = 0

    /**
     * Only the XML constructor exists.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentedProgressBar)
        fillColor = typedArray.getColor(R.styleable.SegmentedProgressBar_segmentFillColor, ContextCompat.getColor(context, R.color.progress_one))
        emptyColor = typedArray.getColor(R.styleable.SegmentedProgressBar_segmentEmptyColor, ContextCompat.getColor(context, R.color.line_grey))
        typedArray.recycle()
    }

    fun setParts(parts: Int) {
        numberOfSegments = parts
        segmentedProgressDrawable = SegmentedProgressDrawable(numberOfSegments, fillColor, emptyColor)
        progressDrawable = segmentedProgressDrawable
    }

    fun setCurrentProgress(currentProgress: Int) {
        // Maps segments done onto the default 0–100 range, so 2 of 5 segments gives 40.
        progress = (currentProgress.toFloat() / numberOfSegments * 100.0).toInt()
    }
}
