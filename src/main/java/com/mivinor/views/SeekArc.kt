/*
 * Every value change goes through updateProgress, whether from the progress setter or from touch;
 * it clamps the value, notifies the listener and redraws. onDraw sizes the stroke from the view,
 * draws the grey track, then the coloured part and the thumb in the colour from getPixelColor.
 * Touch handling turns the finger's angle around the view centre into a position along the arc.
 */
package com.mivinor.views

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.mivinor.R
import kotlin.math.atan2
import kotlin.math.min

/**
 * Canvas angles run clockwise from the 3 o'clock direction, so the arc starts at lower left and a
 * 270 degree sweep ends at lower right, leaving the bottom quarter open.
 */
private const val START_ANGLE = 135f
private const val SWEEP_ANGLE = 270f
private const val MAX_PROGRESS = 100

/**
 * Circular slider (0 to 100) drawn as a 270 degree arc open at the bottom. The part up to the
 * thumb takes the colour of the scale at the current value: from red at 0 to teal at 100, or the
 * other way round with reversed colours.
 */
class SeekArc : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface OnSeekArcChangeListener {
        fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekArc: SeekArc)
        fun onStopTrackingTouch(seekArc: SeekArc)
    }

    /** Colour of the empty arc. */
    val arcColor: Int = ContextCompat.getColor(context, R.color.newBrandGrey12)

    private var currentProgress = 0

    /**
     * Setting the property counts as not from the user; values outside 0 to 100 are clamped, and
     * the listener is called even when the value is unchanged.
     */
    var progress: Int
        get() = currentProgress
        set(value) = updateProgress(value, false)

    var reverseColors: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private var onSeekArcChangeListener: OnSeekArcChangeListener? = null
    private val scaleColors = intArrayOf(
        ContextCompat.getColor(context, R.color.red_C91518),
        ContextCompat.getColor(context, R.color.gold_FFBA0C),
        ContextCompat.getColor(context, R.color.teal_4CB6AC)
    )
    private val argbEvaluator = ArgbEvaluator()
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect = RectF()

    fun setOnSeekArcChangeListener(listener: OnSeekArcChangeListener) {
        onSeekArcChangeListener = listener
    }

    /**
     * The colour of the scale under the thumb.
     */
    fun getPixelColor(): Int {
        val fraction = progress.toFloat() / MAX_PROGRESS
        // With three colours the position runs from 0 to 2: progress 75 gives 0.75 * 2 = 1.5,
        // halfway from gold to teal; reversed it gives 0.25 * 2 = 0.5, halfway from red to gold.
        val position = (if (reverseColors) 1f - fraction else fraction) * (scaleColors.size - 1)
        // At progress 100 the position is exactly 2; the cap keeps the index at 1 so index + 1
        // stays in range, and the blend factor of 1 gives the last colour.
        val index = min(position.toInt(), scaleColors.size - 2)
        return argbEvaluator.evaluate(position - index, scaleColors[index], scaleColors[index + 1]) as Int
    }

    private fun updateProgress(value: Int, fromUser: Boolean) {
        currentProgress = value.coerceIn(0, MAX_PROGRESS)
        onSeekArcChangeListener?.onProgressChanged(this, currentProgress, fromUser)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rect is inset by the full stroke width, so the thumb, whose radius equals the stroke
        // width, just reaches the view's edge.
        val strokeWidth = min(width, height) / 12f
        val inset = strokeWidth
        arcRect.set(inset, inset, width - inset, height - inset)
        arcPaint.strokeWidth = strokeWidth

        arcPaint.color = arcColor
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint)

        // For progress 50 this gives 270 * 50 / 100 = 135 degrees of sweep.
        val progressSweep = SWEEP_ANGLE * progress / MAX_PROGRESS
        arcPaint.color = getPixelColor()
        canvas.drawArc(arcRect, START_ANGLE, progressSweep, false, arcPaint)

        val thumbAngle = Math.toRadians((START_ANGLE + progressSweep).toDouble())
        // The thumb centre sits on the arc at the end of the sweep, so at progress 0 it is at 135
        // degrees, the lower-left end.
        val centerX = arcRect.centerX() + arcRect.width() / 2 * Math.cos(thumbAngle).toFloat()
        val centerY = arcRect.centerY() + arcRect.height() / 2 * Math.sin(thumbAngle).toFloat()
        thumbPaint.color = arcPaint.color
        canvas.drawCircle(centerX, centerY, strokeWidth, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onSeekArcChangeListener?.onStartTrackingTouch(this)
                updateOnTouch(event)
            }
            MotionEvent.ACTION_MOVE -> updateOnTouch(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onSeekArcChangeListener?.onStopTrackingTouch(this)
                isPressed = false
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true
    }

    /**
     * Touches in the gap at the bottom of the arc are ignored.
     */
    private fun updateOnTouch(event: MotionEvent) {
        isPressed = true
        // atan2 gives -180 to 180 degrees around the view centre; y grows downward, matching the
        // drawing angles.
        val degrees = Math.toDegrees(atan2((event.y - height / 2f).toDouble(), (event.x - width / 2f).toDouble()))
        // Shifts by the start angle and folds the result into 0 to 360: a touch straight below the
        // centre is 90 degrees, which gives 315, beyond the sweep, so it is dropped.
        val fromStart = ((degrees - START_ANGLE) % 360 + 360) % 360
        if (fromStart > SWEEP_ANGLE) return
        // A touch straight above the centre is -90 degrees, 135 from the start, which gives
        // progress 135 / 270 * 100 = 50.
        updateProgress((fromStart / SWEEP_ANGLE * MAX_PROGRESS).toInt(), true)
    }
}
