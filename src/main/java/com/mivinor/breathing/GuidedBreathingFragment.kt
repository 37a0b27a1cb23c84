package com.mivinor.breathing

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.views.CoverView

/**
 * Guided breathing options screen.
 */
class GuidedBreathingFragment :
    Fragment(R.layout.fragment_guided_breathing),
    GuidedBreathingOptionsItemClickListener {

    /**
     * Get a usable instance of the [GuidedBreathingViewModel], shared with the activity.
     */
    private val guidedBreathingViewModel: GuidedBreathingViewModel by activityViewModels()

    /**
     * Set up the carousel, the options list and the view model observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set the header
        setupHeader()

        // Create a reference to the adapter
        val adapter = GuidedBreathingPagerAdapter(requireActivity())

        // Set up the carousel
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
        // attach() needs the pager's adapter set first, or it throws. Tab index is zero-based, so
        // the first card is announced as card 1.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tab_layout),
            requireView().findViewById<ViewPager2>(R.id.viewPager)
        ) { tab, index ->
            tab.contentDescription =
                getString(R.string.guidedbreathingfragment_carousel_card, index + 1)
        }.attach()

        // Set up the recycler view
        val recipeAdapter = GuidedBreathingOptionsAdapter(itemClickListener = this)
        // Without a layout manager the RecyclerView lays out and shows no rows.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.breathing_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = recipeAdapter

        // Close button
        val closeButton = requireView().findViewById<ImageButton>(R.id.closeButton)
        // activity is null once the fragment is detached; a tap then does nothing.
        closeButton.setOnClickListener {
            // Back out of the fragment
            activity?.onBackPressed()
        }

        // Observers tied to viewLifecycleOwner are dropped when the view is destroyed, so a
        // recreated view never gets two. The list is replaced whole, so every row is redrawn.
        guidedBreathingViewModel.guidedBreathingOptionsList.observe(viewLifecycleOwner) { guidedBreathingOptionsList ->
            // Set the adapter values
            recipeAdapter.guidedBreathingOptionsList = guidedBreathingOptionsList

            // Update the UI
            recipeAdapter.notifyDataSetChanged()
        }

        // Subscribe to whether the cover screen should be shown or not
        guidedBreathingViewModel.displayCoverView.observe(viewLifecycleOwner) { displayCoverView ->
            if (displayCoverView) {
                // Display the cover screen
                CoverView.show(activity)
            } else {
                // Hide the cover screen
                CoverView.hide()
            }
        }
    }

    /**
     * Start the detail fragment for the selected breathing option.
     */
    override fun onItemClicked(guidedBreathingOptions: GuidedBreathingOptions) {
        // Update analytics
        val params = Bundle().apply {
            this.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_start)
            this.putString(AnalyticFieldName.screen_id, AnalyticScreenId.guided_breathing)
        }
        // The event is logged first. The option is then stored in the activity-scoped view model
        // before navigating, so it is already set when the detail screen opens.
        AnalyticLogger.logEvent(AnalyticEventName.breathing_screen, params)

        // Set the value in the shared view model
        guidedBreathingViewModel.selectBreathingOption(guidedBreathingOptions)

        // Start the detail fragment
        findNavController().navigate(R.id.action_guidedBreathingFragment_to_guidedBreathingDetailFragment, null)
    }

    /**
     * Set up the header text and UI.
     */
    private fun setupHeader() {
        // requireView() throws before the view exists, so this must run from onViewCreated or
        // later.
        requireView().findViewById<TextView>(R.id.title_textView).text =
            getString(R.string.guided_breathing)
        requireView().findViewById<ImageView>(R.id.header_imageView)
            .setImageResource(R.drawable.ic_breathing_activities_image)
    }
}
