/*
 * Collects an email and a phone number from a user with no organization. It asks
 * AccountRegViewModel to look up validation fields for them, then routes to the next screen based
 * on the returned status. onViewCreated wires text listeners that gate the send button, a country
 * listener that toggles a warning, accessibility delegates and an observer of cantFindInvite.
 * primaryTapped shows a CoverView, starts the lookup, then observes validationData, hiding the
 * cover and navigating once a result arrives. The view model is scoped to the activity, so its
 * state outlives this fragment and is shared with other fragments of that activity.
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
import androidx.navigation.fragment.navArgs
import com.hbb20.CountryCodePicker
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.NFConstants
import com.mivinor.helpers.navigateSafe
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText
import com.mivinor.views.NFIntlPhoneEditLayout

class RegNoOrgFindInviteFragment : Fragment() {

  private val viewModel: AccountRegViewModel by activityViewModels()
  private val args: RegNoOrgFindInviteFragmentArgs by navArgs()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_reg_no_org_find_invite, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Fake organization flow
    if (args.fakeOrgSelected) {
      // Applies the same title and intro text that the cantFindInvite observer sets below, but up
      // front when the navigation argument asks for it.
      requireView().findViewById<TextView>(R.id.title).text =
        getString(R.string.reg_no_org_find_invite_fragment_title)
      requireView().findViewById<TextView>(R.id.intro_text).text =
        getString(R.string.please_send_us_the_below_information_and_well_get_back_to_you)
    }

    val primaryButton = requireView().findViewById<NFButton>(R.id.primary_button)
    primaryButton.setOnClickListener { primaryTapped() }

    val emailEditText = requireView().findViewById<NFEditText>(R.id.email_editText)
    // Every edit re-checks the send button. The hint is cleared while the field has text and
    // restored once it is emptied.
    emailEditText.setOnTextChangeListener {
      verifyDataToEnableSendButton()
      if (it.isNotEmpty()) {
        requireView().findViewById<NFEditText>(R.id.email_editText).hint = ""
      } else {
        requireView().findViewById<NFEditText>(R.id.email_editText).hint =
          resources.getString(R.string.lookingood_email_com)
      }
    }

    // The listener sits on phone_edit_text_box, while the button check and the lookup read the
    // number from the phone_editText layout.
    val phoneEditText = requireView().findViewById<NFEditText>(R.id.phone_edit_text_box)
    phoneEditText.setOnTextChangeListener { verifyDataToEnableSendButton() }

    requireView().findViewById<CountryCodePicker>(R.id.ccp).setOnCountryChangeListener {
      AnalyticLogger.logEvent(
        AnalyticEventName.tap_country_selector_signup,
        AnalyticContentType.onboarding,
        AnalyticScreenId.find_user,
      )

      // The tap is logged first in every case. The warning is then hidden when the picker's
      // selected name code is in NFConstants.validPhoneCountryCodes, and shown otherwise.
      if (NFConstants.validPhoneCountryCodes
          .contains(requireView().findViewById<CountryCodePicker>(R.id.ccp)
            .selectedCountryNameCode)) {
        requireView().findViewById<TextView>(R.id.warning_text).visibility = View.GONE
      } else {
        requireView().findViewById<TextView>(R.id.warning_text).visibility = View.VISIBLE
      }
    }

    requireView().findViewById<NFEditText>(R.id.email_editText).apply {
      // Makes the accessibility node report the field's current text, read afresh each time the
      // node is initialized.
      accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View,
                                                       info: AccessibilityNodeInfo) {
          super.onInitializeAccessibilityNodeInfo(host, info)
          info.text = requireView().findViewById<NFEditText>(R.id.email_editText).text.toString()
        }
      }
    }

    requireView().findViewById<NFIntlPhoneEditLayout>(R.id.phone_editText).apply {
      // Same pattern for the phone layout, exposing its plain-text number.
      accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View,
                                                       info: AccessibilityNodeInfo) {
          super.onInitializeAccessibilityNodeInfo(host, info)
          info.text = requireView().findViewById<NFIntlPhoneEditLayout>(R.id.phone_editText).getPhoneNumberPlainText()
        }
      }
    }

    // Observed for the view's lifetime. A true value switches to the same title and intro as the
    // fake-organization path, while false leaves the current text untouched.
    viewModel.cantFindInvite.observe(viewLifecycleOwner) {
      if (it) {
        requireView().findViewById<TextView>(R.id.title).text =
          getString(R.string.reg_no_org_find_invite_fragment_title)
        requireView().findViewById<TextView>(R.id.intro_text).text =
          getString(R.string.please_send_us_the_below_information_and_well_get_back_to_you)
      }
    }
  }

  private fun primaryTapped() {
    // The cover stays up until validationData emits and is hidden first in the observer, before
    // any navigation.
    CoverView.show(activity)
    viewModel.getAccountValidationFields(
      requireView().findViewById<NFEditText>(R.id.email_editText)
        .text
        .toString(),
      requireView().findViewById<NFIntlPhoneEditLayout>(R.id.phone_editText)
        .getPhoneNumberPlainText(),
    )
    // Registered on each tap after the request is sent, and tied to the view lifecycle. LiveData
    // hands its latest value to a new observer, so a result already held from an earlier lookup
    // may arrive at once.
    viewModel.validationData.observe(viewLifecycleOwner) {
      CoverView.hide()
      when (it.status) {
        ValidationStatus.FORCE_UPDATE -> {
          navigateSafe(R.id.action_noOrg_to_forceUpdate)
        }
        ValidationStatus.SUCCESS -> {
          navigateSafe(R.id.action_regNoOrgFindInviteFragment_to_accountValidationFragment)
        }
        // An already registered user goes to LoginActivity with a flag set, and this activity is
        // closed so back does not return to registration.
        ValidationStatus.ALREADY_REGISTERED -> {
          val intent = Intent(context, LoginActivity::class.java)
          intent.putExtra("com.mivinor.activities.HAS_REGISTERED", true)
          startActivity(intent)
          activity?.finish()
        }
        else -> {
          // Every status other than the three above leads to the no-invite screen.
          navigateSafe(R.id.action_regNoOrgFindInviteFragment_to_regNoOrgNoInviteFragment)
        }
      }
    }
  }

  /**
   * The button is enabled only when the email contains "@" and the plain phone text has at least
   * 11 characters. A null email or null number counts as invalid. For example, a 10-character
   * number keeps the button disabled even with a valid email.
   */
  private fun verifyDataToEnableSendButton() {
    requireView().findViewById<NFButton>(R.id.primary_button).setUserInteractionEnabled(
      requireView()
        .findViewById<NFEditText>(R.id.email_editText)
        .text?.contains("@") == true &&
          (requireView().findViewById<NFIntlPhoneEditLayout>(R.id.phone_editText)
            .getPhoneNumberPlainText()?.length ?: 0) >= 11
    )
  }
}
