/*
 * Shows the first registration screen, a yes/no choice about an invite code, and sends the user to
 * the confirmation-code screen or the organization search screen. onCreateView only inflates the
 * layout. onViewCreated then wires the two answer views, a resend link and an analytics view
 * event. Each answer click checks its own view, unchecks the other, and posts the navigation to
 * run 100 ms later.
 */
package com.mivinor.registration

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.navigateSafe
import com.mivinor.views.NFSelectableAnswerView

class InitialInviteCodeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_invite_code_selection, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The two answer views act as one radio group. Each listener sets both check states
        // itself, so exactly one stays checked after a tap.
        getView()!!.findViewById<NFSelectableAnswerView>(R.id.yes_button).setOnClickListener {
            getView()!!.findViewById<NFSelectableAnswerView>(R.id.yes_button).isChecked = true
            getView()!!.findViewById<NFSelectableAnswerView>(R.id.no_button).isChecked = false
            // The no-argument Handler uses this thread's looper, which is the main thread here.
            // The move is queued rather than run inside the click. The raw action id carries no
            // arguments, so the destination reads its defaults.
            Handler().postDelayed({
                navigateSafe(R.id.action_inviteCodeSelectionFragment_to_regConfCodeFragment)
            }, 100)
        }
        getView()!!.findViewById<NFSelectableAnswerView>(R.id.no_button).setOnClickListener {
            getView()!!.findViewById<NFSelectableAnswerView>(R.id.yes_button).isChecked = false
            getView()!!.findViewById<NFSelectableAnswerView>(R.id.no_button).isChecked = true
            Handler().postDelayed({
                navigateSafe(R.id.action_inviteCodeSelectionFragment_to_organizationSearchFragment)
            }, 100)
        }

        getView()!!.findViewById<LinearLayout>(R.id.resend_button_layout).setOnClickListener {
            navigateSafe(R.id.action_inviteCodeSelectionFragment_to_resendConfCodeFragment)
        }

        // Runs on every onViewCreated, so returning to this screen on the back stack logs the
        // start event again.
        AnalyticLogger.logEvent(
            AnalyticEventName.registration_start_screen,
            AnalyticContentType.view_start,
            "registration_start"
        )
    }

}
