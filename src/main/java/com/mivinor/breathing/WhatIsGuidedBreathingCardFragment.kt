/*
 * An intro card that, when clicked, records in MivinorPreferences that it has been viewed and then
 * navigates to the full explanation screen.
 */
package com.mivinor.breathing

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.mivinor.R

class WhatIsGuidedBreathingCardFragment : Fragment(R.layout.fragment_what_is_guided_breathing_card) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener {
            // The flag is written before navigating, and the pager adapter reads it when it next
            // creates pages, moving this card to second place. With no attached activity, the ?.
            // chain skips the write.
            activity?.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
                ?.edit()
                ?.putBoolean(WHAT_IS_GB_VIEWED_PREF, true)
                ?.apply()

            findNavController().navigate(R.id.action_guidedBreathingFragment_to_whatIsGuidedBreathingFragment)
        }
    }
}
