/*
 * Runs the home screen header and its tabbed dashboard pager. onCreateView inflates the layout and
 * caches its views, and onViewCreated then sets up the pager and tabs and observes two
 * activity-scoped view models, so the point total, the greeting or co-branding logo, and the
 * current page follow their LiveData. Every observer is bound to viewLifecycleOwner, so updates
 * stop once the view is destroyed. Tapping the points header logs an analytics event and opens
 * achievements, and the profile button opens the profile screen.
 */
package com.mivinor.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.mivinor.R
import com.mivinor.withCommas
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.achievements.RewardViewModel
import com.mivinor.activities.ProfileActivity
import com.mivinor.adapters.HomeDashboardPagerAdapter
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.viewmodel.DashboardViewModel

class HomeContainerFragment : Fragment() {
    private val screenId: String = "home"

    private lateinit var viewPager: ViewPager
    private lateinit var tabs: TabLayout
    private lateinit var points_text: TextView
    private lateinit var pointsLayout: LinearLayout
    private lateinit var greeting: TextView
    private lateinit var cobrandingImage: ImageView
    private lateinit var profileButton: ImageButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_home_container, container, false)
        points_text = v.findViewById(R.id.points_text)
        greeting = v.findViewById(R.id.greeting)
        cobrandingImage = v.findViewById(R.id.cobranding_logo)
        // The logo stays hidden until the dashboard observer gets one; INVISIBLE, unlike GONE,
        // keeps its space so the header does not shift when the logo appears.
        cobrandingImage.visibility = View.INVISIBLE
        viewPager = v.findViewById<ViewPager>(R.id.viewPager)
        tabs = v.findViewById<TabLayout>(R.id.tabs)
        pointsLayout = v.findViewById<View>(R.id.points_layout) as LinearLayout
        profileButton = v.findViewById<View>(R.id.profile_button) as ImageButton

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both view models come from the activity, so this header shares them with whatever else
        // in that activity uses them, and values posted there show up here.
        val rewardViewModel =
            ViewModelProviders.of(requireActivity()).get(RewardViewModel::class.java)
        val dashboardViewModel =
            ViewModelProviders.of(requireActivity()).get(DashboardViewModel::class.java)

        // This gives the pager its adapter and tabs before any observer below can call
        // setCurrentItem.
        setupViewPager()

        rewardViewModel.rewardPoints
            .observe(viewLifecycleOwner, Observer { newRewardPoints ->
                points_text.text = newRewardPoints.withCommas()
                // The description is a fixed string, so the spoken label does not include the
                // point count itself.
                pointsLayout.contentDescription = getString(R.string.home_container_fragment_points)
            })

        pointsLayout.setOnClickListener {
            val params = Bundle()
            params.putString(AnalyticFieldName.item_name, "open_from_header")
            params.putString(AnalyticFieldName.content_type, "achievements")
            AnalyticLogger.logEvent("select_content", params)

            val intent = Intent(context, AchievementsActivity::class.java)
            requireActivity().startActivity(intent)
        }

        profileButton.setOnClickListener {
            val intent = Intent(context, ProfileActivity::class.java)
            startActivity(intent)
        }

        dashboardViewModel.patientNameAndCobrandingLogo
            .observe(viewLifecycleOwner, { response: Pair<String?, String?> ->
                val pair = response
                val patientName = pair.first
                val cobrandingLogo = pair.second
                // The logo and the greeting exclude each other: a non-null logo is loaded by Glide
                // and the greeting is cleared, while a null logo formats the greeting with the
                // patient name, which can itself be null.
                if (cobrandingLogo != null) {
                    Glide
                        .with(this)
                        .load(cobrandingLogo)
                        .into(cobrandingImage)
                    cobrandingImage.visibility = View.VISIBLE
                    greeting.text = ""
                } else {
                    greeting.text = getString(R.string.home_container_fragment_greeting, patientName)
                    cobrandingImage.visibility = View.INVISIBLE
                }
            })

        dashboardViewModel.homeCurrentTabItem
            .observe(viewLifecycleOwner, { item: Int ->
                viewPager.setCurrentItem(item)
            })
    }



    private fun setupViewPager(): ViewPager? {
        viewPager.adapter = HomeDashboardPagerAdapter(childFragmentManager)

        tabs.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTextViewFont(tab, R.font.proxima_nova_reg)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                setTextViewFont(tab, R.font.proxima_nova_semibold)
                // Only the second tab, at position 1, logs an event; the font swap applies to
                // every tab.
                if (tab.position == 1) {
                    AnalyticLogger.logEvent(
                        AnalyticEventName.activity_flow_achievements, AnalyticContentType.tap_stats_tab,
                        AnalyticScreenId.stats_tab
                    )
                }
            }

            // Sets the font on the label view inside the tab's layout
            private fun setTextViewFont(
                tab: TabLayout.Tab,
                @FontRes font: Int
            ) {
                // This walks TabLayout's own view tree: child 0 is the strip holding one
                // LinearLayout per tab, and child 1 inside each is taken as the label. If that
                // layout differs, a cast throws ClassCastException.
                val viewGroup = tabs.getChildAt(0) as ViewGroup
                val tabItem = viewGroup.getChildAt(tab.position) as LinearLayout
                val tabTextView = tabItem.getChildAt(1) as TextView
                tabTextView.typeface = ResourcesCompat.getFont(requireContext(), font)
            }
        })

        // This builds the tabs from the adapter's pages and keeps tab and page selection in sync
        // in both directions.
        tabs.setupWithViewPager(viewPager)

        return viewPager
    }
}
