/*
 * Shows the full explanation screen, with two close controls that act as Back and a layout that
 * starts BreathingActivity. A bottom shadow signals that more content lies below. The scroll
 * listener hides the shadow when the end is reached and shows it again on scrolling back.
 * onGlobalLayout sets the shadow from whether the view can still scroll down after a layout pass.
 * The layout listener is added in onResume and removed in onPause, so it only runs while the
 * fragment is resumed.
 */
package com.mivinor.breathing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.mivinor.R

class WhatIsGuidedBreathingFragment : Fragment(R.layout.fragment_what_is_guided_breathing), ViewTreeObserver.OnGlobalLayoutListener {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.close_bottom_button).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.start_breathing_layout).setOnClickListener {
            startActivity(Intent(activity, BreathingActivity::class.java))
        }
        // Hide the bottom shadow once the content is scrolled to its end
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (scrollY == (v as NestedScrollView).getChildAt(0).measuredHeight - v.measuredHeight) {
                requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.INVISIBLE
            } else {
                // The shadow is only switched back when it is hidden, so scrolling above the end
                // changes nothing while it is already visible.
                if (requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility == View.INVISIBLE)
                    requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.VISIBLE
            }
        })
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout).viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onPause() {
        super.onPause()
        // This removal pairs with the add in onResume, so repeated resumes do not stack duplicate
        // listeners.
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // canScrollVertically(1) checks for room to scroll down. Content that fits without
        // scrolling therefore leaves the shadow hidden.
        if (requireView().findViewById<NestedScrollView>(R.id.scroll_layout).canScrollVertically(1)) {
            requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.INVISIBLE
        }
    }
}
