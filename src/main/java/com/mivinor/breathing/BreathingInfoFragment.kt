/*
 * Shows the selected technique's name, optional overview and instructions as an overlay above the
 * breathing screen. It reads them from the activity-scoped BreathingViewModel that
 * BreathingFragment fills. Both close buttons pop the back stack, returning to the paused session.
 */
package com.mivinor.breathing

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.mivinor.R
import com.mivinor.helpers.setupForAccessibility
import com.mivinor.views.NFButton

class BreathingInfoFragment : Fragment(R.layout.fragment_breathing_info) {
    private val breathingViewModel: BreathingViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentFragmentManager.setupForAccessibility()
        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<NFButton>(R.id.close_bottom_button).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        // Delivered once the view starts, using the options BreathingFragment published in its
        // onViewCreated.
        breathingViewModel.getGuidedBreathingOptions().observe(viewLifecycleOwner) {
            requireView()
                .findViewById<TextView>(R.id.title_TextView).text =
                it.name

            // With no screen description, the overview heading and body are hidden instead of
            // showing empty text.
            if(it.screen_description == null) {
                requireView().findViewById<TextView>(R.id.overview_title_TextView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.overview_content_TextView).visibility = View.GONE
            }
            else {
                requireView().findViewById<TextView>(R.id.overview_content_TextView).text =
                    it.screen_description
            }

            requireView().findViewById<TextView>(R.id.instructions_content_TextView).text =
                it.instructions
        }
    }
}
