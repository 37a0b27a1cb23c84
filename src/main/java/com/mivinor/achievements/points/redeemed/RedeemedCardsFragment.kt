/*
 * Lists redeemed gift card orders and the balance still redeemable, reading both from the
 * activity-scoped RewardsCardsViewModel. It observes rewardsValue to show the dollar amount and to
 * hide the get-card row when it is zero. It observes tangoOrders to refill the adapter. Tapping
 * the get-card cell logs an analytics event and opens RedeemPointsActivity with the points and
 * amount. Because this fragment is the adapter's click listener, a tapped card reaches
 * onItemClick, which forwards the order to the view model.
 */
package com.mivinor.achievements.points.redeemed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.achievements.points.redeem.RedeemPointsActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.models.tango.TangoOrder
import java.io.Serializable

class RedeemedCardsFragment : Fragment(), OnRedeemedRewardsCardClickListener {
    /**
     * Sent as the screen identifier with every analytics event logged here.
     */
    val screenId = "card_list"

    lateinit var rewardsCardsViewModel: RewardsCardsViewModel

    lateinit var getCardCell: ConstraintLayout
    lateinit var dollarToRedeem: TextView
    lateinit var getNewCardLayout: ConstraintLayout
    lateinit var rewardsAmount: TextView

    lateinit var rewardsCardsAdapter: RedeemedRewardsCardsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_redeemed_cards, container, false)

        // Activity-scoped with no factory, so this relies on the host activity having already
        // created the view model, or on default construction.
        rewardsCardsViewModel = ViewModelProviders.of(requireActivity()).get(RewardsCardsViewModel::class.java)

        getCardCell = view.findViewById(R.id.get_card_cell)
        dollarToRedeem = view.findViewById(R.id.dollar_to_redeem)
        getNewCardLayout = view.findViewById(R.id.test)
        val redeemedCards = view.findViewById<RecyclerView>(R.id.recycler_view)

        rewardsCardsAdapter =
            RedeemedRewardsCardsAdapter(this)
        redeemedCards.layoutManager = LinearLayoutManager(redeemedCards.context)
        redeemedCards.adapter = rewardsCardsAdapter

        getCardCell.setOnClickListener {
            AnalyticLogger.logEvent(
                AnalyticEventName.browse_rewards,
                AnalyticContentType.click_start_redeem,
                screenId
            )
            val intent = Intent(activity, RedeemPointsActivity::class.java)
            // Points and amount are read from the view model at click time and sent as
            // Serializable extras.
            intent.putExtra(EXTRA_REWARDS_POINTS, rewardsCardsViewModel.rewardsPoints as Serializable)
            intent.putExtra("com.mivinor.achievements.REWARDS_AMOUNT", rewardsCardsViewModel.rewardsAmount as Serializable)
            // CLEAR_TOP removes any activities above an existing RedeemPointsActivity in the task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        setupRedeemableAmount()
        setupRedeemedCards()

        return view
    }

    override fun onItemClick(tangoOrder: TangoOrder) {
        // The view model handles the tap first, and the analytics event is logged afterwards.
        rewardsCardsViewModel.rewardsCardClicked(tangoOrder)
        AnalyticLogger.logEvent(
            AnalyticEventName.browse_rewards,
            AnalyticContentType.click_card,
            screenId
        )
    }

    private fun setupRedeemableAmount() {
        // Observers are bound to viewLifecycleOwner, so they go away with the view and are not
        // duplicated when the view is recreated.
        rewardsCardsViewModel.rewardsValue.observe(viewLifecycleOwner, Observer {
            // Prefixes a dollar sign, so a value of 25 shows as "$25".
            dollarToRedeem.text = "$$it"

            // A zero balance hides the get-card row, and any other value shows it.
            if (it == 0) getNewCardLayout.visibility = View.GONE
            else getNewCardLayout.visibility = View.VISIBLE
        })
    }

    private fun setupRedeemedCards() {
        rewardsCardsViewModel.tangoOrders.observe(viewLifecycleOwner, Observer {
            for (order in it) {
                // Each order computes its display date before the list reaches the adapter.
                order.calculateDateToDisplay()
            }

            rewardsCardsAdapter.tangoOrders = it
            // The whole list redraws on every emission, with no diffing.
            rewardsCardsAdapter.notifyDataSetChanged()
        })
    }
}
