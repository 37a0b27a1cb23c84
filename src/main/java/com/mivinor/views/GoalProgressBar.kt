package com.mivinor.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.mivinor.R

/**
 * Rounded horizontal bar filled to a percentage (steps towards the daily goal, points towards
 * the next reward level). Each new progress value is reported with the fill colour.
 */
class GoalProgressBar : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Int, color: Int)
    }

    private var progress = 0
    private var onProgressChangeListener: OnProgressChangeListener? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.newBrandGrey12)
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.newBrandTeal)
    }
    private val rect = RectF()

    fun setOnProgressChangeListener(listener: OnProgressChangeListener) {
        onProgressChangeListener = listener
    }

    /**
     * Progress in percent; the bar is drawn full above 100, while the listener gets the value as
     * given.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        onProgressChangeListener?.onProgressChanged(progress, fillPaint.color)
        invalidate()
    }

    /**
     * Points collected towards a reward level worth rewardLevelAmount dollars.
     */
    fun setProgressForRewardPoints(progressPoints: Int, rewardLevelPoints: Int, rewardLevelAmount: Int) {
        setProgress(if (rewardLevelPoints > 0) progressPoints * 100 / rewardLevelPoints else 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val fraction = progress.coerceIn(0, 100) / 100f
        if (fraction > 0f) {
            rect.set(0f, 0f, width * fraction, height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
        }
    }
}
