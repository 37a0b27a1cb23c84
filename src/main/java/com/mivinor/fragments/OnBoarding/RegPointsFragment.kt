package com.mivinor.fragments.OnBoarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivinor.R

/**
 * Onboarding page that introduces the reward points. The activity's next button moves on.
 */
class RegPointsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reg_onboarding_points, container, false)
    }
}
