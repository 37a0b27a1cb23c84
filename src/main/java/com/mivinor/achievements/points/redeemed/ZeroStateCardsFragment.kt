/*
 * Shown when there are no redeemed cards. Its button opens the homework that the shared
 * RewardsCardsViewModel provides and logs a zero-state analytics click. The view model comes from
 * the activity, so it is the same instance the host created with its factory. Opening homework
 * sets homeworkOpened, and the next onResume uses that flag to request orders once more.
 */
package com.mivinor.achievements.points.redeemed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class ZeroStateCardsFragment : Hilt_ZeroStateCardsFragment() {

    @Inject lateinit var homeworkManager: HomeworkManager
    lateinit var rewardsCardsViewModel: RewardsCardsViewModel
    var homework: Homework? = null
    /**
     * Set only after a homework was opened, and cleared by the first onResume that follows.
     */
    var homeworkOpened = false
    lateinit var doActivityButton: Button
    /**
     * Screen id sent to analytics with each button click.
     */
    val screenId = "card_list"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.rewards_cards_zero_state_layout, container, false)
        doActivityButton = view.findViewById(R.id.do_activity_button)
        doActivityButton.setOnClickListener{
            openHomework()
            AnalyticLogger.logEvent(AnalyticEventName.browse_rewards, AnalyticContentType.click_zero_state, screenId)
        }
        rewardsCardsViewModel =
            ViewModelProviders.of(requireActivity()).get(RewardsCardsViewModel::class.java)

        // Observed with viewLifecycleOwner, so each new view gets its own observer. A null
        // homework hides the button.
        rewardsCardsViewModel.homework.observe(viewLifecycleOwner, Observer { homework ->
            this.homework = homework
            if(homework != null) {
                doActivityButton.visibility = View.VISIBLE
            } else {
                doActivityButton.visibility = View.GONE
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        if(homeworkOpened) {
            rewardsCardsViewModel.requestTangoOrders()
            homeworkOpened = false
        }
    }

    private fun openHomework() {
        // Does nothing when no homework is loaded.
        homework?.let{ homework ->
            activity?.let { activity ->
                homeworkManager.openHomework(homework, false, false, null, activity)
            }
            homeworkOpened = true
        }
    }
}
