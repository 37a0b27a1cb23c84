package com.mivinor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivinor.R

/**
 * Last onboarding page, welcoming the user before the dashboard. The activity's next button
 * finishes the onboarding.
 */
class OnboardingLastWelcomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_last_welcome, container, false)
    }
}
