/*
 * Lays a clickable cover, optionally titled, over an activity's content view or a given layout,
 * and announces it for accessibility. Each getInstanceAndShow call creates a new cover and returns
 * it for the caller to remove with dismiss, while show and hide manage one shared cover kept in a
 * static field. With a title the cover turns white and announces the title; without one the title
 * is hidden and a loading message is announced.
 */
package com.mivinor.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivinor.MivinorApplication
import com.mivinor.R
import kotlin.jvm.JvmStatic

class CoverView : RelativeLayout {
    private lateinit var titleText: TextView

    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(context)
    }

    private fun setup(context: Context) {
        inflate(context, R.layout.cover_view, this)
        titleText = findViewById(R.id.title_text)
        // Being clickable, the cover consumes touches so the views underneath do not receive them.
        isClickable = true

    }

    fun dismiss() {
        if (parent != null) {
            val parent = parent as ViewGroup
            parent.removeView(this)
        }
    }

    companion object {
        /**
         * Only the cover made by show is stored here; covers from getInstanceAndShow are not
         * tracked, and hide does not remove them.
         */
        private var coverView: CoverView? = null
        /**
         * Returns null when activity is null; otherwise the new cover is added to the activity's
         * content view before its title is set.
         */
        @JvmOverloads
        fun getInstanceAndShow(activity: Activity?, title: String? = null): CoverView? {
            if(activity == null){
                return null
            }
            val view = CoverView(activity)
            activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
            if (title != null) {
                view.titleText.text = title
                view.titleText.visibility = View.VISIBLE
                view.setBackgroundColor(activity.getColor(R.color.nfWhite))
                view.titleText.announceForAccessibility(title)
            } else {
                view.titleText.visibility = View.GONE
                view.announceForAccessibility(MivinorApplication.getAppContext()
                    .getString(R.string.coverview_loading))
            }
            return view
        }

        fun getInstanceAndShow(mainLayout: ViewGroup): CoverView {
            val view = CoverView(mainLayout.context)
            view.titleText.visibility = View.GONE
            mainLayout.addView(view)
            view.announceForAccessibility(MivinorApplication.getAppContext()
                .getString(R.string.coverview_loading))
            return view
        }

        @JvmStatic
        @JvmOverloads
        fun show(activity: Activity?, titleText: String? = null, hide: Boolean = true) {
            if (activity == null) return
            if (hide) {
                hide()
            }
            // With hide false and a cover already shown, the call returns early and leaves the
            // existing cover and its title unchanged.
            if (coverView != null) return
            coverView = CoverView(activity)
            activity.findViewById<ViewGroup>(android.R.id.content).addView(coverView)
            if (titleText != null) {
                coverView?.titleText?.text = titleText
                coverView?.titleText?.visibility = View.VISIBLE
                coverView?.setBackgroundColor(activity.getColor(R.color.nfWhite))
                coverView?.titleText?.announceForAccessibility(titleText)
            } else {
                coverView?.announceForAccessibility(MivinorApplication.getAppContext().getString(R.string.coverview_loading))
                coverView?.titleText?.visibility = View.GONE
            }
        }

        @JvmStatic
        fun hide() {
            coverView?.let {
                if (it.parent != null) {
                    (it.parent as ViewGroup).removeView(it)
                }
                // Clearing the field lets the next show build a new cover even if this one was
                // already detached.
                coverView = null
            }
        }
    }
}
