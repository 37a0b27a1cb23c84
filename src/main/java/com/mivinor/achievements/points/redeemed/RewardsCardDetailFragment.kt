/*
 * Shows a redeemed gift card's details and keeps the layout in step with the activity-scoped
 * RewardsCardsViewModel. The view model pushes four LiveData streams (screen type, order,
 * requested-code event, click action), observed in setupRewardsCard, and the fragment switches
 * card, step and error sections on and off from them. Taps on the layout are sent back to the view
 * model, which answers through clickAction with a copy or open-link request. A bottom shadow is
 * hidden whenever the scroll view cannot move further down, checked both on scroll and on each
 * layout pass while resumed.
 */
package com.mivinor.achievements.points.redeemed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.google.android.material.snackbar.Snackbar
import com.mivinor.R
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.helpers.setupForAccessibility
import com.mivinor.helpers.toSpanned
import com.mivinor.models.tango.SupportedBrandResource
import com.mivinor.models.tango.getAmazonRedemptionTitleTwo
import com.mivinor.models.tango.getBrandResource
import com.mivinor.models.tango.getGiftCardBranding

class RewardsCardDetailFragment : Fragment(),
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set by each tangoOrder emission. The two redemption card listeners read it, so tapping those
     * cards does nothing until the first order arrives.
     */
    var brandResource: SupportedBrandResource? = null
    /**
     * Scoped to the host activity, so this fragment shares the instance and its LiveData state
     * with anything else using it there.
     */
    val rewardsCardsViewModel by activityViewModels<RewardsCardsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_card_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the listeners are attached, on the fragment manager that holds this
        // fragment.
        parentFragmentManager.setupForAccessibility()

        requireView().findViewById<CardView>(R.id.cardView_redemption_1).setOnClickListener {
            brandResource?.let {
                rewardsCardsViewModel.firstLinkClicked(it)
            }
        }

        requireView().findViewById<CardView>(R.id.cardView_redemption_2).setOnClickListener {
            brandResource?.let {
                rewardsCardsViewModel.secondLinkClicked(it)
            }
        }

        // Sends fixed URLs through the String overload rather than brandResource, so these links
        // work even before an order is known.
        requireView().findViewById<TextView>(R.id.walmart_link).setOnClickListener {
            rewardsCardsViewModel.secondLinkClicked("https://www.walmart.com/")
        }

        requireView().findViewById<TextView>(R.id.samsClub_link).setOnClickListener {
            rewardsCardsViewModel.secondLinkClicked("https://www.samsclub.com/")
        }

        requireView().findViewById<Button>(R.id.save_card_button).setOnClickListener {
            activity?.onBackPressed()
        }

        // Tracks scroll position to hide the bottom shadow at the end of the content and to tell
        // the view model whether the list sits at the top.
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener(
            View.OnScrollChangeListener { v, _, scrollY, _, _ ->
                val scrollView = v as NestedScrollView
                // The largest scrollY is child height minus viewport height. For example, a 1200
                // px child in an 800 px viewport hides the shadow at exactly 400.
                if (scrollY == scrollView.getChildAt(0).measuredHeight - scrollView.measuredHeight) {
                    requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility =
                        View.INVISIBLE
                } else if (requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility == View.INVISIBLE) {
                    requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility =
                        View.VISIBLE
                }

                if (scrollY == 0) {
                    rewardsCardsViewModel.topScroll(true)
                } else {
                    rewardsCardsViewModel.topScroll(false)
                }
            }
        )
        // Observers are registered after the listeners so that views filled from the first
        // emissions already have their click handling.
        setupRewardsCard()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removal in onPause, so onGlobalLayout runs only while the fragment is
        // resumed.
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout)
            .viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout)
            .viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Handles the case with no scroll event, such as content that fits the screen.
     * canScrollVertically(1) is false there or at the bottom, so the shadow is hidden.
     */
    override fun onGlobalLayout() {
        if (!requireView().findViewById<NestedScrollView>(R.id.scroll_layout)
                .canScrollVertically(SCROLL_DIRECTION_DOWN) &&
            !requireView().findViewById<NestedScrollView>(R.id.scroll_layout)
                .canScrollVertically(SCROLL_DIRECTION_DOWN)
        ) {
            requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.VISIBLE
        }
    }

    private fun setupRewardsCard() {
        // Both branches write bottom_layout, and so does the tangoOrder observer below, so
        // whichever emission is delivered last decides that view.
        rewardsCardsViewModel.cardsDetailScreen.observe(viewLifecycleOwner) {
            when (it) {
                is CardsDetailScreen.ExistingOrder -> {
                    requireView().findViewById<TextView>(R.id.new_gift_card_title).text = getString(
                        R.string.rewards_card_detail_existing_text,
                        it.tangoOrder.amount,
                        it.tangoOrder.vendor,
                        requireContext().getGiftCardBranding(it.tangoOrder.vendor)
                    )
                    requireView().findViewById<LinearLayout>(R.id.bottom_layout).visibility =
                        View.GONE
                }
                is CardsDetailScreen.NewOrder -> {
                    requireView().findViewById<TextView>(R.id.new_gift_card_title).text = getString(
                        R.string.rewards_card_detail_fragment_tango_order_amount,
                        it.tangoOrder.amount.toString(),
                        requireContext().getGiftCardBranding(it.tangoOrder.vendor)
                    )
                    requireView().findViewById<LinearLayout>(R.id.bottom_layout).visibility =
                        View.VISIBLE
                    // Only the NewOrder branch vibrates, giving feedback for a fresh redemption
                    // but not for reopening an old one.
                    NFHapticVibration.vibrateSuccess()
                }
            }
        }

        // Acts only when contentIfNotHandled yields a value, then swaps the error card for the
        // code-requested card without waiting for a new order.
        rewardsCardsViewModel.tangoRequestedCodeCard.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                requireView().findViewById<CardView>(R.id.tango_card_error).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.tango_card_code_requested).visibility =
                    View.VISIBLE
            }
        }

        // Comparisons use == true and != true because both flags are nullable, and null counts as
        // false. For example, isDeprecated = true with newCodeRequested = null shows the error
        // card and hides the steps. newCodeRequested = true shows only the requested card,
        // whatever isDeprecated is.
        rewardsCardsViewModel.tangoOrder.observe(viewLifecycleOwner) { order ->
            brandResource = order.vendor.getBrandResource()
            brandResource?.brandCardImageId?.let {
                requireView().findViewById<ImageView>(R.id.gift_card_image_view)
                    .setImageResource(it)
            }

            //Hide the redemption steps for deprecated orders or requested codes. Show the error card for deprecated orders.
            requireView().findViewById<LinearLayout>(R.id.bottom_layout).visibility =
                if (order.isDeprecated != true && order.newCodeRequested != true) View.VISIBLE else View.GONE

            requireView().findViewById<LinearLayout>(R.id.tango_card_steps_container).visibility =
                if (order.isDeprecated != true && order.newCodeRequested != true) View.VISIBLE
                else View.GONE

            requireView().findViewById<CardView>(R.id.tango_card_error).visibility =
                if (order.isDeprecated == true && order.newCodeRequested != true) View.VISIBLE
                else View.GONE

            requireView().findViewById<CardView>(R.id.tango_card_code_requested).visibility =
                if (order.newCodeRequested == true) View.VISIBLE
                else View.GONE

            //Set request new code onClick only if isDeprecated
            if (order.isDeprecated == true) {
                // The listener is attached only for deprecated orders, and it captures this order,
                // so the request sent is for the order that was shown.
                requireView().findViewById<Button>(R.id.tango_request_code_button)
                    .setOnClickListener {
                        rewardsCardsViewModel.requestNewTangoCode(order)
                    }
            }

            //Sets Contact Support link once a new code was requested
            if (order.newCodeRequested == true) {
                // LinkMovementMethod is needed for the anchor built from HTML to react to taps.
                requireView().findViewById<TextView>(R.id.contact_support_link).movementMethod =
                    LinkMovementMethod.getInstance()
                requireView().findViewById<TextView>(R.id.contact_support_link).text =
                    SpannableString.valueOf(
                        Html.fromHtml(
                            "<a href=\"mailto:support@app.example\">Contact Support</a>",
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    )
            }

            requireView().findViewById<TextView>(R.id.redemption_instruction_textView).movementMethod =
                LinkMovementMethod.getInstance()
            // A null value falls back to an empty string, so text from an earlier order never
            // stays on screen.
            requireView().findViewById<TextView>(R.id.redemption_instruction_textView).text =
                order.redemptionInstructions?.toSpanned() ?: ""

            requireView().findViewById<TextView>(R.id.terms_textView).movementMethod =
                LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.terms_textView).text =
                order.terms?.toSpanned() ?: ""

            val title1 = requireView().findViewById<TextView>(R.id.link_title_1)
            // This may be null when the vendor maps to no brand resource, which leaves the title
            // empty.
            title1.text = brandResource?.redemptionTitleOne

            // Picks the card layout per brand. AMAZON and the default show the second redemption
            // card, while WALMART shows the card with the two fixed store links instead.
            when (brandResource) {
                SupportedBrandResource.AMAZON -> {
                    // In this branch link_1 shows the order code, not a link.
                    requireView().findViewById<TextView>(R.id.link_1).text = order.code
                    requireView().findViewById<CardView>(R.id.cardView_redemption_2).visibility =
                        View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cardView_redemption_walmart).visibility =
                        View.GONE
                    // Writes linkToRedeem onto brandResource, the same object later passed to the
                    // view model when the redemption cards are tapped, so the chosen link goes
                    // with it.
                    val title2 = requireView().findViewById<TextView>(R.id.link_title_2)
                    // Falls back to the default redeem page when the order has no usable link
                    title2.text = order.link?.let { link ->
                        brandResource?.linkToRedeem = link
                        link.getAmazonRedemptionTitleTwo()
                    }
                        ?: run {
                            brandResource?.linkToRedeem = "https://www.amazon.com/redeem"
                            "https://www.amazon.com/redeem".getAmazonRedemptionTitleTwo()
                        }
                }
                SupportedBrandResource.WALMART -> {
                    requireView().findViewById<TextView>(R.id.link_1).text = order.link
                    requireView().findViewById<CardView>(R.id.cardView_redemption_2).visibility =
                        View.GONE
                    requireView().findViewById<CardView>(R.id.cardView_redemption_walmart).visibility =
                        View.VISIBLE
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.link_1).text = order.link
                    requireView().findViewById<CardView>(R.id.cardView_redemption_2).visibility =
                        View.VISIBLE

                    requireView().findViewById<CardView>(R.id.cardView_redemption_walmart).visibility =
                        View.GONE

                    val title2 = requireView().findViewById<TextView>(R.id.link_title_2)
                    title2.text = brandResource?.redemptionTitleTwo
                }
            }
        }

        rewardsCardsViewModel.clickAction.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let { action ->
                when (action) {
                    is ClickAction.Nothing -> {
                    }
                    is ClickAction.Copy -> {
                        // Copy requests with null data are ignored. Otherwise the code is put on
                        // the primary clip under a localized label and confirmed with a short
                        // Snackbar.
                        action.data?.let { code ->
                            val clipboard =
                                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip =
                                ClipData.newPlainText(getString(R.string.text), code)
                            clipboard.setPrimaryClip(clip)
                            Snackbar.make(
                                requireView().findViewById<ConstraintLayout>(
                                    R.id.constraintLayout
                                ),
                                getString(R.string.code_copied),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                    is ClickAction.Display -> {
                        // Opens the link with ACTION_VIEW, leaving the choice of app to the
                        // system. Null data is ignored.
                        action.data?.let { link ->
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(
                                        link
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Positive direction for canScrollVertically, meaning downward.
         */
        const val SCROLL_DIRECTION_DOWN = 1
    }
}
