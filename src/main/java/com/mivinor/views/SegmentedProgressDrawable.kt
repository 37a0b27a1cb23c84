/*
 * Draws a row of equal segments separated by gaps, filling them from the left up to the drawable's
 * level. A level change, such as a ProgressBar makes when its progress moves, only triggers a
 * redraw. draw maps the level to a fraction and paints full, partial and empty segments in order.
 */
package com.mivinor.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class SegmentedProgressDrawable(private val numberOfSegments: Int, private val fillColor: Int, private val emptyColor: Int) : Drawable() {

    private val paint = Paint()
    private val segment = RectF()

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun draw(canvas: Canvas) {
        val fraction = level / 10000.0f
        val bounds = bounds
        val inset = bounds.height() / 2.0f
        // The gap equals half the height. For example, width 340, height 10 and 4 segments give a
        // gap of 5 and segments (340 - 15) / 4 = 81.25 wide.
        val segmentWidth =
            (bounds.width() - inset * (numberOfSegments - 1)) / numberOfSegments
        segment[0f, 0f, segmentWidth] = bounds.height().toFloat()
        paint.color = fillColor
        for (i in 0 until numberOfSegments) {
            // The segment holding the fraction is split at the fill point, and paint then switches
            // to emptyColor for good, so every later segment draws empty. With fraction 0.4 and 4
            // segments, segment 1 fills 4 * 81.25 * 0.15 = 48.75.
            if (i.toFloat() / numberOfSegments <= fraction && fraction <= (i + 1).toFloat() / numberOfSegments) {
                val rightCoordinate =
                    segment.left + numberOfSegments *
                            segmentWidth * (fraction - i.toFloat() / numberOfSegments)
                canvas.drawRect(
                    segment.left,
                    segment.top,
                    rightCoordinate,
                    segment.bottom,
                    paint
                )
                paint.color = emptyColor
                canvas.drawRect(
                    rightCoordinate,
                    segment.top,
                    segment.right,
                    segment.bottom,
                    paint
                )
            } else {
                canvas.drawRect(segment, paint)
            }
            segment.offset(segment.width() + inset, 0f)
        }
    }


    /**
     * Alpha and colour filter requests are ignored.
     */
    override fun setAlpha(i: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
