/*
 * Shows the gift card amounts for the brand chosen earlier, reading both from a
 * RedeemPointsViewModel scoped to the host activity. onCreateView only inflates the layout.
 * onViewCreated then attaches the list adapter and observes the amounts and the brand name. Each
 * emission of the amounts replaces the adapter's list, redraws it and logs an analytics event.
 * Each emission of the brand name rewrites the title.
 */
package com.mivinor.achievements.points.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger

class CardSelectionAmountFragment : Fragment() {
    /**
     * The view model is scoped to the activity, so this is the same instance that
     * CardSelectionFragment obtains through ViewModelProviders.of(requireActivity()).
     */
    private val redeemPointsViewModel: RedeemPointsViewModel by activityViewModels()
    /**
     * It is assigned in onViewCreated, and reading it before then throws.
     */
    lateinit var selectCardAmountAdapter: SelectCardAmountAdapter

    val screenId = "amount_gallery"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_card_amount_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        selectCardAmountAdapter = SelectCardAmountAdapter(redeemPointsViewModel)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = selectCardAmountAdapter
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. This
        // stops observers from piling up each time the view is rebuilt.
        redeemPointsViewModel.cardAmounts.observe(viewLifecycleOwner) { list ->
            selectCardAmountAdapter.amountList = list
            selectCardAmountAdapter.notifyDataSetChanged()
            // The event fires on every emission, including LiveData's redelivery of the latest
            // value to the new observer after the view is recreated.
            AnalyticLogger.logEvent(
                eventName = AnalyticEventName.redeem_rewards,
                contentType = AnalyticContentType.view_vendor_choice,
                screenId = screenId
            )
        }

        // The title's format argument is filled in with the observed brand name.
        redeemPointsViewModel.selectedBrandName.observe(viewLifecycleOwner) { brandName ->
            requireView().findViewById<TextView>(R.id.title).text =
                getString(R.string.select_your_brand_gift_card_amount, brandName)
        }
    }
}
