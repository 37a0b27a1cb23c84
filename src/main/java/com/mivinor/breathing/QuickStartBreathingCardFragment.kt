/*
 * A pager card whose whole view starts BreathingActivity from the hosting activity when clicked.
 */
package com.mivinor.breathing

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.mivinor.R

class QuickStartBreathingCardFragment : Fragment(R.layout.fragment_quick_start_breathing) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener {
            startActivity(Intent(activity, BreathingActivity::class.java))
        }
    }
}
