/*
 * Shows the last page of the redemption flow, a summary of the chosen card and points, and starts
 * gift card creation from it. It gets the view model shared with its host activity, binds its text
 * views, and then subscribes to the model's live data so each field updates when values change.
 * Two observers also save the order and the points being redeemed into fields. The button handler
 * reads those fields when tapped, so it only acts after both have arrived.
 */
package com.mivinor.achievements.points.redeem

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mivinor.R
import com.mivinor.achievements.points.redeemed.NewGiftCardActivity
import com.mivinor.helpers.toSpanned
import com.mivinor.helpers.whenAllNotNull
import com.mivinor.models.tango.TangoOrder
import java.io.Serializable

class CardTransactionFragment : Fragment() {

    /**
     * Obtained through requireActivity(), so this page shares one instance and its state with the
     * activity and with any sibling page that makes the same call.
     */
    lateinit var redeemPointsViewModel : RedeemPointsViewModel

    lateinit var cardBrandText: TextView
    lateinit var cardAmountText: TextView

    lateinit var pointsAvailableText: TextView
    lateinit var pointsRedeemingText: TextView
    lateinit var pointsRemainingText: TextView


    lateinit var disclaimerText: TextView
    lateinit var getGiftCardButton: Button

    /**
     * Stays null until the view model's tangoOrder emits, and is kept here because the click
     * handler runs outside any observer.
     */
    var tangoOrder: TangoOrder? = null
    var pointsRedeeming: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_card_transaction, container, false)

        redeemPointsViewModel = ViewModelProviders.of(requireActivity()).get(RedeemPointsViewModel::class.java)

        // The views are assigned before the setup calls below because every observer writes into
        // them.
        cardBrandText = view.findViewById(R.id.card_brand)
        cardAmountText = view.findViewById(R.id.card_amount)
        pointsAvailableText = view.findViewById(R.id.points_available)
        pointsRedeemingText = view.findViewById(R.id.points_redeeming)
        pointsRemainingText = view.findViewById(R.id.points_remaining)
        disclaimerText = view.findViewById(R.id.disclaimer_text)
        getGiftCardButton = view.findViewById(R.id.get_gift_card_button)


        getGiftCardButton.setOnClickListener{
            // Go to new gift card activity with the tango order and the points to redeem
            listOf(tangoOrder, pointsRedeeming).whenAllNotNull {
                val tangoTransaction : Serializable = it[0]
                val rewardsPoints : Serializable = it[1]
                val newGiftCardIntent = Intent(activity, NewGiftCardActivity::class.java)
                newGiftCardIntent.putExtra("com.mivinor.achievements.TANGO_TRANSACTION", tangoTransaction)
                newGiftCardIntent.putExtra("com.mivinor.achievements.REWARDS_POINTS", rewardsPoints )
                // With CLEAR_TOP, any activities above an existing NewGiftCardActivity in the task
                // are closed instead of another copy being stacked on top.
                newGiftCardIntent.flags = FLAG_ACTIVITY_CLEAR_TOP
                startActivity(newGiftCardIntent)
            }
        }


        setupSelectedCard()
        setupPointsSummary()
        setupDisclaimerText()
        return view
    }


    private fun setupSelectedCard(){
        redeemPointsViewModel.selectedBrand.observe(viewLifecycleOwner, Observer { brand ->
            cardBrandText.text = brand
        })

        // The first $ is a literal and the second starts the template, so a rewardsAmount of 25
        // shows as "$25".
        redeemPointsViewModel.rewardsAmount.observe(viewLifecycleOwner, Observer { rewardsAmount ->
            cardAmountText.text = "$$rewardsAmount"
        })

        redeemPointsViewModel.tangoOrder.observe(viewLifecycleOwner, Observer { tangoOrder ->
            this.tangoOrder = tangoOrder
        })
    }

    private fun setupPointsSummary(){

        redeemPointsViewModel.rewardPoints.observe(viewLifecycleOwner, Observer {curRewardPoints ->
            pointsAvailableText.text = String.format("%,d", curRewardPoints)
        })

        redeemPointsViewModel.pointsRedeeming.observe(viewLifecycleOwner, Observer {curPointsRedeeming ->
            pointsRedeemingText.text = String.format("%,d",-1 * curPointsRedeeming)
            pointsRedeeming = curPointsRedeeming
        })

        redeemPointsViewModel.pointsRemaining.observe(viewLifecycleOwner, Observer {curPointsRemaining ->
            pointsRemainingText.text = String.format("%,d",curPointsRemaining)
        })

    }

    private fun setupDisclaimerText(){
        redeemPointsViewModel.disclaimer.observe(viewLifecycleOwner, Observer {curDisclaimer ->
            disclaimerText.movementMethod = LinkMovementMethod.getInstance()
            disclaimerText.text = curDisclaimer.toSpanned()
        })
    }
}
