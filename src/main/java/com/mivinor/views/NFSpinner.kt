/*
 * A spinner that tracks whether its dropdown is open, swaps its background between an opened and a
 * closed drawable, and reports opening and closing to an optional OnSpinnerEventsListener.
 * performClick detects the opening. onWindowFocusChanged infers the closing: it calls
 * performClosedEvent when the window regains focus while the spinner is still marked open. Both
 * setSelection overloads also forward programmatic selections to OnSurveyItemSelectedListener.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import com.mivinor.R

class NFSpinner : AppCompatSpinner {

    private var mIsOpen = false
    /**
     * Set on the first open and never cleared, so hasBeenOpened stays true for the life of the
     * view.
     */
    private var mOpenInitiated = false
    /**
     * Every use checks isInitialized first, so without a listener open and close events are simply
     * not reported.
     */
    private lateinit var mListener: OnSpinnerEventsListener
    var onSurveyItemSelectedListener: OnSurveyItemSelectedListener? = null

    constructor (context: Context) : super(context)
    constructor (context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor (context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun performClick(): Boolean {
        mIsOpen = true
        mOpenInitiated = true

        if (::mListener.isInitialized) {
            mListener.onSpinnerOpened()
        }

        setBackgroundResource(R.drawable.spinner_background_opened)

        return super.performClick()
    }

    /**
     * Notifies on every call, even when the position is unchanged, using the view and id as they
     * stand after the superclass has applied the selection.
     */
    override fun setSelection(position: Int, animate: Boolean) {
        super.setSelection(position, animate)
        onSurveyItemSelectedListener?.onItemSelected(this, this.selectedView, position, this.selectedItemId)
    }

    override fun setSelection(position: Int) {
        super.setSelection(position)
        onSurveyItemSelectedListener?.onItemSelected(this, this.selectedView, position, this.selectedItemId)
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        mListener = onSpinnerEventsListener
    }

    fun performClosedEvent() {
        mIsOpen = false
        if (::mListener.isInitialized) {
            mListener.onSpinnerClosed()
        }
        setBackgroundResource(R.drawable.spinner_background)
    }

    val isOpened: Boolean
        get() = mIsOpen

    fun hasBeenOpened(): Boolean = mOpenInitiated

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        Log.d(TAG, "onWindowFocusChanged")
        super.onWindowFocusChanged(hasWindowFocus)
        if (isOpened && hasWindowFocus) {
            Log.i(TAG, "closing popup")
            performClosedEvent()
        }
    }

    interface OnSpinnerEventsListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
    }

    interface OnSurveyItemSelectedListener {
        fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
    }

    companion object {
        private const val TAG = "CustomSpinner"
    }
}
