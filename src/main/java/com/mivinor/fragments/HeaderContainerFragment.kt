/*
 * Shows one dashboard page, chosen by the fragment_id argument, in a child container under a
 * header with a title, reward points and a profile button. onCreateView binds the header views and
 * the profile click. onViewCreated maps the page id to a DashboardScreen whose child fragment is
 * either reused from the child fragment manager by tag or newly created. It adds that fragment
 * only if it is not yet added and sets the title from the screen. Points come from the
 * activity-scoped RewardViewModel, so every fragment of the same activity reads the same value.
 */
package com.mivinor.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.achievements.RewardViewModel
import com.mivinor.activities.ProfileActivity
import com.mivinor.crisisresources.CrisisFragment
import com.mivinor.discover.DiscoverActivitiesFlutterFragment
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.dpToPx
import com.mivinor.helpers.whenAllNotNull
import com.mivinor.todo.ToDoFragment
import com.mivinor.viewmodel.DashboardScreen
import com.mivinor.withCommas

/**
 * Hosts a dashboard page below a header showing the page title, the reward points
 * and a profile button.
 *
 */
class HeaderContainerFragment : Fragment() {

    private lateinit var pointsText: TextView
    private lateinit var headerTitle: TextView
    private lateinit var pointsLayout: LinearLayout
    private lateinit var profileButton: ImageButton


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_header_container, container, false)
        pointsText = view.findViewById(R.id.points_text)
        headerTitle = view.findViewById(R.id.greeting)
        pointsLayout = view.findViewById(R.id.points_layout)
        profileButton = view.findViewById(R.id.profile_button)

        profileButton.setOnClickListener {
            val intent = Intent(context, ProfileActivity::class.java)
            startActivity(intent)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mContext = requireContext()

        // 8 dp converted to pixels for the elevation of the points badge.
        val px = dpToPx(8f, mContext)
        pointsLayout.elevation = px.toFloat()


        // The RewardViewModel is scoped to the activity.

        val viewModel = ViewModelProviders
                .of(requireActivity()).get(RewardViewModel::class.java)

        // A missing argument bundle or key gives page 1, the to-do page.
        val page = arguments?.getInt("fragment_id", 1) ?: 1

        // Reuse a page fragment already attached under its tag, otherwise create it
        val screen = when (page) {
            1 -> DashboardScreen.Todo(
                    fragment = childFragmentManager.findFragmentByTag("todo")
                            ?: ToDoFragment())

            2 -> DashboardScreen.Activities(
                    fragment = this.childFragmentManager.findFragmentByTag("activities")
                            ?: DiscoverActivitiesFlutterFragment())

            3 -> DashboardScreen.Resources(
                    fragment = this.childFragmentManager.findFragmentByTag("profile")
                            ?: ProfileFragment())

            4 -> DashboardScreen.Crisis(
                fragment = this.childFragmentManager.findFragmentByTag("crisis")
                    ?: CrisisFragment()
            )

            else -> {
                // Page ids outside 1 to 4 give no screen, so the list passed below holds nulls.
                null
            }
        }

        // The list is typed List<Any?>, hence the casts back to the screen and fragment types.
        listOf(screen, screen?.fragment).whenAllNotNull { (displayScreen, displayPage) ->
            displayScreen as DashboardScreen
            displayPage as Fragment
            // A fragment found by tag may already be attached, for example restored after
            // recreation, and must not be added a second time.
            if (!displayPage.isAdded) {
                childFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, displayPage, displayScreen.tagName)
                        .commit()
            }
            headerTitle.setText(displayScreen.headerTitle)
            headerTitle.contentDescription =
                    getString(R.string.header_container_fragment_heading) +
                            displayScreen.headerTitle
        }


        // Each tap logs an achievements select_content event before opening AchievementsActivity.
        pointsLayout.setOnClickListener {

            // Set up analytics
            val analyticsEventExtras = Bundle()
            analyticsEventExtras.putString(
                    AnalyticFieldName.item_name, "open_from_header")
            analyticsEventExtras.putString(
                    AnalyticFieldName.content_type, "achievements")

            AnalyticLogger.logEvent("select_content", analyticsEventExtras)
            val achievementsIntent = Intent(context, AchievementsActivity::class.java)
            requireActivity().startActivity(achievementsIntent)
        }

        // The view is the lifecycle owner, so updates keep arriving until the view is
        // destroyed.
        viewModel.rewardPoints.observe(viewLifecycleOwner,
                Observer { points ->
                    pointsText.text = points.withCommas()
                    // The spoken description uses the raw number, while the visible text uses the
                    // withCommas format.
                    pointsText.contentDescription = getString(R.string.header_container_fragment_points, points)
                })

    }


    companion object {
        /**
         * Stores pageId under fragment_id, the key onViewCreated reads.
         */
        fun newInstance(pageId: Int): HeaderContainerFragment {
            val fragment = HeaderContainerFragment()
            val args = Bundle()
            args.putInt("fragment_id", pageId)
            fragment.arguments = args
            return fragment
        }
    }
}
