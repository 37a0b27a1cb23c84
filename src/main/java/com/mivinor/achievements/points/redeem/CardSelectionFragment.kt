/*
 * Lists gift card vendors for redeeming points, using the activity-scoped RedeemPointsViewModel
 * shared with the amount screen. onCreateView fetches the view model, and onViewCreated depends on
 * it for the adapter, the title and the gift card list. The title is picked once, from the points
 * balance at view creation. Each emission of giftCards replaces the adapter's list, redraws it and
 * logs an analytics event.
 */
package com.mivinor.achievements.points.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger

class CardSelectionFragment : Fragment() {
    lateinit var redeemPointsViewModel: RedeemPointsViewModel
    lateinit var selectCardAdapter: SelectCardAdapter

    val screenId = "vendor_gallery"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_card_selection, container, false)
        // This must run before onViewCreated, because that method reads the field right away.
        redeemPointsViewModel =
            ViewModelProviders.of(requireActivity()).get(RedeemPointsViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        selectCardAdapter = SelectCardAdapter(redeemPointsViewModel)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = selectCardAdapter
        }
        // The points are read once, not observed. For example, 1000 points show the general title,
        // while 999 or fewer show the $5 card title.
        if (redeemPointsViewModel.points > 999) {
            requireView().findViewById<TextView>(R.id.title).text =
                getString(R.string.where_would_you_like_to_redeem_a_gift_card)
        } else {
            requireView().findViewById<TextView>(R.id.title).text =
                getString(R.string.where_would_you_like_to_redeem_your_dollar5_gift_card)
        }
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed. A
        // recreated view gets the last list again.
        redeemPointsViewModel.giftCards.observe(viewLifecycleOwner) { list ->
            selectCardAdapter.giftCardList = list
            selectCardAdapter.notifyDataSetChanged()
            // Uses the same content type as the amount screen, so only screenId tells the two
            // screens apart in analytics.
            AnalyticLogger.logEvent(
                eventName = AnalyticEventName.redeem_rewards,
                contentType = AnalyticContentType.view_vendor_choice,
                screenId = screenId
            )
        }
    }

}
