/*
 * Shows the suggested activities after a survey and opens the screen each item points to. It
 * shares PostSurveyViewModel and StreakViewModel with its activity and keeps its own
 * SuggestedActivitiesViewModel. The shared tier flows into the local model, which produces the
 * rows and context text that the adapter and header display. Each item tap logs an analytics event
 * and starts an activity; some taps first wait for an asynchronous organization lookup, which is
 * held in pendingLookups until the view is destroyed. The next button opens the homework's next
 * homework and closes the host activity.
 */
package com.mivinor.streak.survey

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.JournalActivity
import com.mivinor.activities.VideoGuideFlutterActivity
import com.mivinor.audio.AudioActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.exhaustive
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.streak.StreakViewModel
import com.mivinor.trackers.TrackerFlutterContainerActivity
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

private const val SCREEN_ID = "suggested_activities"

@AndroidEntryPoint
class SuggestedActivitiesFragment :
    Hilt_SuggestedActivitiesFragment(),
    OnSuggestedActivityItemClickListener {

    /**
     * Activity-scoped, so this is the same instance the host activity uses. The suggestions model
     * below is scoped to this fragment.
     */
    val postSurveyViewModel: PostSurveyViewModel by activityViewModels()
    val suggestedActivitiesViewModel: SuggestedActivitiesViewModel by viewModels()
    val streakViewModel: StreakViewModel by activityViewModels()

    lateinit var recyclerView: RecyclerView
    lateinit var contextText: TextView
    lateinit var nextButton: Button

    lateinit var activitiesAdapter: ActivitiesAdapter

    /**
     * Mirrors postSurveyViewModel.loggedOut. It stays false until that LiveData emits, which only
     * happens after a failed login check.
     */
    private var loggedOut: Boolean = false

    @Inject
    lateinit var homeworkManager: HomeworkManager

    /**
     * Read from the activity intent in onViewCreated, apart from the view model's copy. It is null
     * if the extra is missing.
     */
    var homework: Homework? = null

    /**
     * Cancels the display info lookups that are still running when the view goes away.
     */
    private val pendingLookups = CompositeDisposable()

    /**
     * Only inflates and binds views. Listeners and observers are added in onViewCreated, so these
     * lateinit views must be assigned first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_post_survey_activities, container, false)

        recyclerView = view.findViewById(R.id.recycler_view)
        nextButton = view.findViewById(R.id.next_button)
        contextText = view.findViewById(R.id.subTitle)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        homework = activity?.intent?.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?

        streakViewModel.sendFirebaseEvent(
            AnalyticEventName.activity_flow_suggested_activities,
            AnalyticContentType.view_suggested_activities,
            "suggested_activities"
        )

        // The adapter must exist before subscribeUi runs, because the list observer writes into
        // it.
        activitiesAdapter = ActivitiesAdapter(itemClickListener = this)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = activitiesAdapter

        requireView().findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            activity?.finish()
        }

        nextButton.setOnClickListener {
            val currentActivity = activity
            if (currentActivity != null) {
                // Opens the next homework only while attached to an activity, then finishes. A
                // null nextHomework is passed on as it is.
                homeworkManager.openHomework(homework?.nextHomework, activityContext = currentActivity)
            }
            activity?.finish()
        }

        // Hide the bottom shadow once the content is scrolled to its end
        view.findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val scrollView = v as NestedScrollView
            // The content is at its end when scrollY equals the content height minus the viewport
            // height, for example 1200 - 800 = 400.
            if (scrollY == scrollView.getChildAt(0).measuredHeight - scrollView.measuredHeight) {
                requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.INVISIBLE
            } else if (requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility == View.INVISIBLE) {
                requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.VISIBLE
            }
        })

        subscribeUi()
    }

    /**
     * Observers use viewLifecycleOwner so they stop with the view. The tier observer feeds the
     * local model, which then emits the list and context text observed next.
     */
    private fun subscribeUi() {
        postSurveyViewModel.postSurveyTier.observe(viewLifecycleOwner) {
            suggestedActivitiesViewModel.setSurveyTier(it)
        }

        suggestedActivitiesViewModel.getSuggestedActivitiesList().observe(viewLifecycleOwner) {
            activitiesAdapter.suggestedActivities = it
            // The whole list is replaced, so every row is rebound.
            activitiesAdapter.notifyDataSetChanged()
        }

        suggestedActivitiesViewModel.getContextText().observe(viewLifecycleOwner) {
            contextText.text = it
        }

        postSurveyViewModel.loggedOut.observe(viewLifecycleOwner) {
            loggedOut = it
        }
    }

    /**
     * clear disposes the running lookups but keeps the container usable if the view is created
     * again.
     */
    override fun onDestroyView() {
        pendingLookups.clear()
        super.onDestroyView()
    }

    /**
     * Each branch logs an analytics event first, except OtherSuggestion when logged out, which
     * logs nothing.
     */
    override fun onItemClick(suggestedActivity: SuggestedActivity) {
        when (suggestedActivity) {
            is SuggestedActivity.VideoSuggestion -> {
                streakViewModel.sendFirebaseEvent(
                    AnalyticEventName.activity_flow_suggested_activities,
                    AnalyticContentType.click_browse_video,
                    "suggested_activities"
                )

                val intent = Intent(context, VideoGuideFlutterActivity::class.java)
                startActivity(intent)
            }
            is SuggestedActivity.AudioSuggestion -> {
                streakViewModel.sendFirebaseEvent(
                    AnalyticEventName.activity_flow_suggested_activities,
                    AnalyticContentType.click_browse_audio,
                    "suggested_activities"
                )

                val intent = Intent(context, AudioActivity::class.java)
                startActivity(intent)
            }
            is SuggestedActivity.JournalSuggestion -> {
                streakViewModel.sendFirebaseEvent(
                    AnalyticEventName.activity_flow_suggested_activities,
                    AnalyticContentType.click_write_journal,
                    "suggested_activities"
                )

                // The journal opens only after the organization info arrives with a non-null
                // journal_read_access, which is passed to JournalActivity. Errors are dropped
                // silently.
                val organizationDisplayInfo =
                    OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(homework?.hash_id, homework?.auth_code)

                val lookup = organizationDisplayInfo.subscribe(
                    { displayInfo ->
                        val journalReadAccess = displayInfo.journal_read_access
                        if (journalReadAccess != null) {
                            val journalIntent = Intent(context, JournalActivity::class.java)
                            journalIntent.putExtra("EXTRA_JOURNAL_READ_ACCESS", journalReadAccess)
                            startActivity(journalIntent)
                        }
                    },
                    {
                        return@subscribe
                    }
                )
                // Kept so that onDestroyView can cancel the callback if the view goes away first.
                pendingLookups.add(lookup)
            }
            is SuggestedActivity.TrackerSuggestion -> {
                streakViewModel.sendFirebaseEvent(
                    AnalyticEventName.activity_flow_suggested_activities,
                    AnalyticContentType.click_trackers,
                    "suggested_activities"
                )

                val intent = Intent(activity, TrackerFlutterContainerActivity::class.java)
                startActivity(intent)
            }
            is SuggestedActivity.OtherSuggestion -> {
                // Logged-out users see a snackbar instead of the dashboard.
                if (!loggedOut) {
                    streakViewModel.sendFirebaseEvent(
                        AnalyticEventName.activity_flow_suggested_activities,
                        AnalyticContentType.click_view_activities,
                        "suggested_activities"
                    )
                    val dashboardIntent = Intent(context, DashboardTabBarActivity::class.java)
                    // Launches the dashboard with the ACTIVITIES extra set to true, then closes
                    // the host activity.
                    dashboardIntent.putExtra("com.mivinor.activities.ACTIVITIES", true)
                    startActivity(dashboardIntent)
                    activity?.finish()
                } else {
                    Snackbar.make(recyclerView, getString(R.string.suggested_activities_not_supported), Snackbar.LENGTH_SHORT)
                        .show()
                }
            }
            is SuggestedActivity.Phq8JournalSuggestion -> {
                streakViewModel.sendFirebaseEvent(
                    AnalyticEventName.activity_flow_suggested_activities,
                    AnalyticContentType.click_write_journal,
                    "suggested_activities"
                )

                val organizationDisplayInfo =
                    OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(homework?.hash_id, homework?.auth_code)

                val lookup = organizationDisplayInfo.subscribe(
                    { displayInfo ->
                        val journalReadAccess = displayInfo.journal_read_access
                        if (journalReadAccess != null) {
                            val journalIntent = Intent(context, JournalActivity::class.java)
                            journalIntent.putExtra("EXTRA_JOURNAL_READ_ACCESS", journalReadAccess)
                            startActivity(journalIntent)
                        }
                    },
                    {
                        return@subscribe
                    }
                )
                pendingLookups.add(lookup)
            }
            is SuggestedActivity.Phq8TrackerSuggestion -> {
                // Same target and event as TrackerSuggestion.
                streakViewModel.sendFirebaseEvent(
                    AnalyticEventName.activity_flow_suggested_activities,
                    AnalyticContentType.click_trackers,
                    "suggested_activities"
                )

                val intent = Intent(activity, TrackerFlutterContainerActivity::class.java)
                startActivity(intent)
            }
        }.exhaustive
    }
}
