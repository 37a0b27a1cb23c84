/*
 * Shows the onboarding survey screen and fills its subtitle with organization display text that a
 * shared service delivers asynchronously.
 */
package com.mivinor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivinor.R
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.views.NFTextView

class OnboardingSurveyFragment : Fragment() {

    companion object {
        const val screenId = "reg_survey"
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_onboarding_survey, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subtitle = view.findViewById<NFTextView>(R.id.subtitle)
        // Both arguments are passed as null, and the subtitle keeps its layout text until the
        // subscription delivers a value.
        val orgDisplayInfo = OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null)
        orgDisplayInfo.subscribe({ info ->
            if (!isAdded) return@subscribe
            subtitle.text = getString(
                R.string.onboarding_survey_fragment_subtitle,
                OrganizationDisplayInfoService.sharedService().getOrgDisplayText(
                    getString(R.string.your),
                    info
                )
            )
        }, { error ->

        })
    }

}
