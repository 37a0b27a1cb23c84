/*
 * Shows the first screen of the flow, where the user picks text or email reset. Each method has an
 * off card and an on card. Tapping the off card hides it and shows the on card. After a 100 ms
 * delay it navigates to that method's screen, so the on card is drawn before leaving. The fragment
 * shares the activity's view model, and each time it resumes it sets the back button to CLOSE.
 */
package com.mivinor.password.forgot

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.card.MaterialCardView
import com.mivinor.R
import com.mivinor.enums.BackButtonType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId

/**
 * Initial screen that gives the user an option to reset password via text or email.
 */
class ForgotPasswordFragment : Fragment() {

    /**
     * activityViewModels() gives the instance the activity observes, so setBackButtonType here
     * changes the activity's icon.
     */
    val viewModel: ForgotPasswordViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_forgot_pw, container, false)

        // Get the on and off cards of each reset method
        val text_on = view.findViewById<MaterialCardView>(R.id.cardView_text_on)
        val card_text_off = view.findViewById<MaterialCardView>(R.id.cardView_text_off)
        val email_on = view.findViewById<MaterialCardView>(R.id.cardView_email_on)
        val card_email_off = view.findViewById<MaterialCardView>(R.id.cardView_email_off)

        // Text reset
        card_text_off.setOnClickListener {
            card_text_off.visibility = View.GONE
            text_on.visibility = View.VISIBLE
            AnalyticLogger.logEvent(
                    AnalyticEventName.tap_reset_password_via_text,
                    AnalyticContentType.reset_password,
                    AnalyticScreenId.choose_reset_password_method
            )
            // The runnable runs 100 ms later, when the fragment or graph may have changed; the
            // guards below cover that.
            Handler().postDelayed(
                    {
                        // isAdded skips navigation if the fragment was detached during the delay.
                        // The action check lets only the first of several quick taps navigate.
                        // Once it has, the current destination no longer has this action, so
                        // navigate, which throws for an unknown action, is not reached.
                        if (isAdded && findNavController().currentDestination?.getAction(R.id.text_reset_action) != null) {
                            findNavController().navigate(R.id.text_reset_action)
                        }
                    },
                    100
            )
        }

        // Email reset
        card_email_off.setOnClickListener {
            card_email_off.visibility = View.GONE
            email_on.visibility = View.VISIBLE
            Handler().postDelayed(
                    {
                        // Same guards as the text path, for the email action.
                        if (isAdded && findNavController().currentDestination?.getAction(R.id.email_reset_action) != null) {
                            findNavController().navigate(R.id.email_reset_action)
                        }
                    },
                    100
            )
        }

        // Logged on every view creation, including when the user returns to this screen from the
        // back stack.
        AnalyticLogger.logEvent(AnalyticEventName.reset_pw, AnalyticContentType.view_pw_method)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume rather than onCreateView so the icon goes back to CLOSE when a later
        // screen that set another type is popped.
        viewModel.setBackButtonType(BackButtonType.CLOSE)
    }
}
