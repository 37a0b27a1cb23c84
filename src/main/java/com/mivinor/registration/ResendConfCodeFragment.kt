/*
 * Screen where the user enters an email and a phone number to have a registration confirmation
 * code sent again. Edits to either field re-check whether the resend button accepts taps, and
 * changing the country logs an analytics event and shows or hides a warning. A tap shows a cover,
 * asks the activity-scoped AccountRegViewModel for a status LiveData and observes it. Success goes
 * to the RegConfCodeFragment destination with inviteResent set, an ALREADY_REGISTERED error
 * restarts at LoginActivity, and any other error goes to the no-organization, no-invite
 * destination.
 */
package com.mivinor.registration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.hbb20.CountryCodePicker
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.NFConstants
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.navigateSafe
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText
import com.mivinor.views.NFIntlPhoneEditLayout

class ResendConfCodeFragment : Fragment() {


    /**
     * activityViewModels returns the instance scoped to the host activity, so the same view model
     * is seen by any fragment of that activity that asks for it.
     */
    private val accountRegViewModel: AccountRegViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_resend_conf_code, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<NFButton>(R.id.resend_invite_button).setOnClickListener {
            resendTapped()
        }
        // Each edit re-checks the button, then clears the sample hint once any text exists and
        // restores it when the field is emptied again.
        requireView().findViewById<NFEditText>(R.id.email_editText).setOnTextChangeListener {
            verifyDataToEnableSendButton()
            if(it.isNotEmpty()) {
                requireView().findViewById<NFEditText>(R.id.email_editText).hint = ""
            }
            else
            {
                requireView().findViewById<NFEditText>(R.id.email_editText).hint = resources.getString(R.string.lookingood_email_com)
            }

        }
        requireView().findViewById<NFEditText>(R.id.phone_edit_text_box).setOnTextChangeListener {
            verifyDataToEnableSendButton()
        }
        // Only the warning is updated here; the button check does not run on a country change.
        requireView().findViewById<CountryCodePicker>(R.id.ccp).setOnCountryChangeListener {
            AnalyticLogger.logEvent(
                AnalyticEventName.tap_country_selector_signup,
                AnalyticContentType.onboarding,
                AnalyticScreenId.find_user
            )
            // The selected ISO name code, not the dialing prefix, is compared against the allowed
            // list.
            if(requireView().findViewById<CountryCodePicker>(R.id.ccp).selectedCountryNameCode in NFConstants.validPhoneCountryCodes) {
                requireView().findViewById<TextView>(R.id.warning_text).visibility = View.GONE
            }
            else{
                requireView().findViewById<TextView>(R.id.warning_text).visibility = View.VISIBLE
            }
        }
        // Sets the node text to the field's current contents, so accessibility services report
        // what was typed.
        requireView().findViewById<NFEditText>(R.id.email_editText).accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.text = requireView().findViewById<NFEditText>(R.id.email_editText).text.toString()
            }


        }
        // Reports the phone number as plain text instead of the layout's default node text.
        requireView().findViewById<NFIntlPhoneEditLayout>(R.id.phone_editText).accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.text = requireView().findViewById<NFIntlPhoneEditLayout>(R.id.phone_editText).getPhoneNumberPlainText()
            }


        }
    }


    private fun resendTapped(){
        // The cover stays up until the observer receives a status; both the success and error
        // branches hide it.
        CoverView.show(activity)
        // The email may be passed as null if the field has no text.
        val resendConfCodeStatus = accountRegViewModel.getResendConfCodeStatus(
            requireView().findViewById<NFEditText>(R.id.email_editText).text?.toString(),
            requireView().findViewById<NFIntlPhoneEditLayout>(R.id.phone_editText).getPhoneNumberPlainText()
        )
        // The observer is bound to the view lifecycle, so it is removed when this fragment's view
        // is destroyed.
        resendConfCodeStatus.observe(viewLifecycleOwner, { resendConfCodeStatus ->
            when(resendConfCodeStatus) {
                is ResendConfCodeStatus.Success -> {
                    CoverView.hide()
                    navigateSafe(
                        ResendConfCodeFragmentDirections
                            .actionResendConfCodeFragmentToRegConfCodeFragment(
                                inviteResent = true
                            )
                    )

                }
                is ResendConfCodeStatus.Error -> {
                    CoverView.hide()
                    when(resendConfCodeStatus.error) {
                        ResendConfCodeError.ALREADY_REGISTERED -> {
                            val intent = Intent(context, LoginActivity::class.java)
                            // Extra read by LoginActivity under this exact key; true marks the
                            // user as already registered.
                            intent.putExtra("com.mivinor.activities.HAS_REGISTERED", true)
                            startActivity(intent)
                            // Finishing the host activity removes the registration screens, so
                            // Back from login does not return here.
                            activity?.finish()
                        }
                        else -> {
                            // NO_MATCHES and UNKNOWN_ERROR both land here, addressed by raw action
                            // id rather than a directions object.
                            navigateSafe(R.id.action_resendConfCodeFragment_to_regNoOrgNoInviteFragment)
                        }
                    }
                }
            }.exhaustive
        })
    }


    /**
     * Enables the button only when the email contains "@" and the plain phone number is at least
     * 11 characters; elvis binds tighter than >=, so a null number counts as 0. Example: "a@b"
     * with a 10-character number stays disabled, and an 11th character enables it.
     */
    private fun verifyDataToEnableSendButton() {
        requireView().findViewById<NFButton>(R.id.resend_invite_button).setUserInteractionEnabled(
       requireView().findViewById<NFEditText>(R.id.email_editText).text?.contains("@") == true
                &&
        requireView().findViewById<NFIntlPhoneEditLayout>(R.id.phone_editText).getPhoneNumberPlainText()
            ?.length ?: 0 >=  11
        )
    }

}
