package com.mivinor.todo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.achievements.PointsLimitReachedActivity
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.homework.HomeworkManager
import com.mivinor.journey.Journey
import com.mivinor.journey_steps.JourneyExpiredActivity
import com.mivinor.journey_steps.JourneyStepsDetailActivity
import com.mivinor.models.Homework
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.profile.ContactInfoFlutterActivity
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.viewmodel.HomeworkViewModel
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ToDoFragment : Hilt_ToDoFragment(), ToDoClickListener {

    /**
     * Assigned only in setup, after the org display info request succeeds; the observers that use
     * it are registered after that assignment.
     */
    private lateinit var toDoAdapter: ToDoAdapter
    /**
     * Keeps the overlay that is currently shown, so it can be dismissed before a replacement is
     * created or when the view model asks to hide it.
     */
    private var coverView: CoverView? = null
    private val screenId = "todo_screen"
    /**
     * activityViewModels scopes both view models to the host activity, so their LiveData and state
     * outlive this fragment's view.
     */
    private val toDoViewModel: ToDoViewModel by activityViewModels()
    private val homeworkViewModel: HomeworkViewModel by activityViewModels()

    @Inject
    lateinit var homeworkManager: HomeworkManager

    // Shows a confirmation when the opened journey reports that it was deleted
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A result without data, or one whose extra is missing (which defaults to false),
            // shows nothing.
            result.data?.let {
                val journeyRemoved = it.getBooleanExtra("JOURNEY_DELETED", false)
                if (journeyRemoved) Snackbar.make(requireView().findViewById(R.id.main_layout), getString(R.string.todo_fragment_journey_removed), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_to_do, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is wired up only after the org display info arrives. On error setup never
        // runs, so no observers or click listeners are attached, and a message is shown.
        OrganizationDisplayInfoService.sharedService()
            .getOrgDisplayInfo(null, null)
            .subscribe({ orgDisplayInfoResponse ->
                           if (getView() === view) setup(view, orgDisplayInfoResponse);
                       },
                       { context?.let { Toast.makeText(it, R.string.something_went_wrong, Toast.LENGTH_LONG).show() } });

        // The page-view event is logged on every view creation, whether or not the org info
        // request later succeeds.
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.view_to_do_page)
        bundle.putString(AnalyticFieldName.screen_id, screenId)
        AnalyticLogger.logEvent(AnalyticEventName.todo, bundle)
    }

    private fun setup(view: View, orgDisplayInfo: OrganizationDisplayInfo) {
        toDoAdapter = ToDoAdapter(context, emptyList(), this, orgDisplayInfo)
        requireView().findViewById<TextView>(R.id.dismiss_address).setOnClickListener { onDismissAddress() }
        requireView().findViewById<TextView>(R.id.add_address).setOnClickListener { onAddAddress() }
        requireView().findViewById<TextView>(R.id.review_address).setOnClickListener { onReviewAddress() }

        // The load is requested before the observer is attached; LiveData hands the latest value
        // to a new observer, so an early result is not lost.
        toDoViewModel.loadPatientAddress()

        toDoViewModel.patientAddress.observe(viewLifecycleOwner) { patientAddressState ->
            if(patientAddressState is PatientAddressFetchState.Success) {
                val toDoAddressBoxCriteria = patientAddressState.toDoAddressBoxCriteria
                // A null hasPatientAddressOutreach counts as "no", and in that case and when
                // dismissed, the card's visibility is left untouched.
                if (toDoAddressBoxCriteria.dismissed || toDoAddressBoxCriteria.hasPatientAddressOutreach != true) {
                    return@observe
                }
                // Unfulfilled address or emergency contact shows the "add" text and button;
                // otherwise the "review" variant is shown, so only one action button is ever
                // visible.
                if (toDoAddressBoxCriteria.hasAddressAndEmergencyContactNotFulfilled) {
                    requireView().findViewById<TextView>(R.id.address_text).setText(R.string.todo_address_add)
                    requireView().findViewById<TextView>(R.id.add_address).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.review_address).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.address_text).setText(R.string.todo_address_review)
                    requireView().findViewById<TextView>(R.id.add_address).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.review_address).visibility = View.VISIBLE
                }
                requireView().findViewById<CardView>(R.id.address_card).visibility = View.VISIBLE
            } else if (patientAddressState == PatientAddressFetchState.Failed) {
                // Any state other than Success or Failed leaves the card as it is.
                requireView().findViewById<CardView>(R.id.address_card).visibility = View.GONE
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = toDoAdapter

        // The zero-state button switches tabs; the cast requires the host to be
        // DashboardTabBarActivity and throws ClassCastException otherwise.
        requireView().findViewById<NFButton>(R.id.explore_button).setOnClickListener {
            AnalyticLogger.logEvent(AnalyticEventName.todo, AnalyticContentType.tap_zero_empty, screenId)
            (requireActivity() as DashboardTabBarActivity).setTabPosition(R.id.action_activities)
        }

        // Every emission, even an empty list, shows the list and hides the zero state; only a
        // later nothingAssigned of true swaps them back, so the order of emissions decides what
        // stays visible.
        toDoViewModel.toDoList.observe(viewLifecycleOwner) { toDoList ->
            requireView().findViewById<CardView>(R.id.zero_state_card_view).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            toDoAdapter.toDoList = toDoList
            toDoAdapter.setupRows()
        }

        toDoViewModel.nothingAssigned.observe(viewLifecycleOwner) { nothingAssigned ->
            if (nothingAssigned) {
                requireView().findViewById<CardView>(R.id.zero_state_card_view).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            }
        }

        toDoViewModel.noHomeworksToDo.observe(viewLifecycleOwner) { noHomeworksToDo ->
            toDoAdapter.displayNiceWork = noHomeworksToDo
            toDoAdapter.setupRows()
        }

        // A false value is ignored; a true one asks the shared homework view model to reload,
        // which feeds assignedActivityData again.
        toDoViewModel.refreshHomework.observe(viewLifecycleOwner) { refreshHomework ->
            if (refreshHomework) {
                homeworkViewModel.refreshHomework()
            }
        }

        // When the limit is no longer reached, the hide flag is cleared so the warning can show
        // again the next time the limit is hit.
        toDoViewModel.pointsLimitReached.observe(viewLifecycleOwner) { pointsLimitReached ->
            if (!pointsLimitReached) {
                val sharedPref = context?.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
                sharedPref
                    ?.edit()
                    ?.putBoolean("PREF_HIDE_TODO_POINTS_WARNING", false)
                    ?.apply()
            }
            toDoAdapter.pointsLimitReached = pointsLimitReached
            toDoAdapter.setupRows()
        }

        homeworkViewModel.coverView.observe(viewLifecycleOwner) { show ->

            if (show) {
                // Any existing overlay is dismissed first so that at most one is tracked in
                // coverView.
                coverView?.dismiss()
                val layout = requireView().findViewById<ConstraintLayout>(R.id.main_layout)
                coverView = CoverView.getInstanceAndShow(layout)
            } else {
                coverView?.dismiss()
            }
        }

        homeworkViewModel.assignedActivityData.observe(viewLifecycleOwner) { result ->
            toDoViewModel.setup(result, orgDisplayInfo)
        }
    }

    /**
     * Unlike onAddAddress, reviewing also marks the box dismissed in the view model and hides the
     * card right away.
     */
    private fun onReviewAddress() {
        AnalyticLogger.logEvent(AnalyticEventName.todo_screen, AnalyticContentType.address_review_tapped)
        val intent = Intent(context, ContactInfoFlutterActivity::class.java)
        startActivity(intent)
        toDoViewModel.onDismissAddressBox()
        requireView().findViewById<CardView>(R.id.address_card).visibility = View.GONE
    }

    /**
     * The card stays visible after adding; it changes only when patientAddress emits again.
     */
    private fun onAddAddress() {
        AnalyticLogger.logEvent(AnalyticEventName.todo_screen, AnalyticContentType.address_add_tapped)
        val intent = Intent(context, ContactInfoFlutterActivity::class.java)
        startActivity(intent)
    }

    private fun onDismissAddress() {
        // The review button's visibility, set by the patientAddress observer, tells which variant
        // of the card was on screen and so which dismiss event to log.
        if(requireView().findViewById<TextView>(R.id.review_address).visibility == View.VISIBLE)  {
            AnalyticLogger.logEvent(AnalyticEventName.todo_screen, AnalyticContentType.address_review_dismiss_tapped)
        } else {
            AnalyticLogger.logEvent(AnalyticEventName.todo_screen, AnalyticContentType.address_add_dismiss_tapped)
        }
        toDoViewModel.onDismissAddressBox()
        requireView().findViewById<CardView>(R.id.address_card).visibility = View.GONE
    }

    /**
     * Three analytics events are logged per tap; a null homework_type or referral leaves that
     * bundle value null.
     */
    override fun openHomework(homework: Homework) {
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.content_type, homework.homework_type?.restName)
        bundle.putString(AnalyticFieldName.hw_hash_id, homework.hash_id)
        bundle.putString(AnalyticFieldName.screen_id, screenId)
        bundle.putString(AnalyticFieldName.referral_type, homework.referral?.referral_type)
        AnalyticLogger.logEvent(AnalyticEventName.click_activity, bundle)

        AnalyticLogger.logEvent(AnalyticEventName.todo, AnalyticContentType.tap_activity, screenId, homework.hash_id)

        val bundleAnalytics = Bundle()
        bundleAnalytics.putString(AnalyticFieldName.content_type, AnalyticContentType.view_instructions)
        bundleAnalytics.putString(AnalyticFieldName.hw_hash_id, homework.hash_id)
        bundleAnalytics.putString(AnalyticFieldName.screen_id, homework.analytic_type)
        AnalyticLogger.logEvent(AnalyticEventName.todo, bundleAnalytics)

        // If the fragment is detached, activity is null and the homework is not opened, though the
        // events are already logged.
        activity?.let {
            homeworkManager.openHomework(homework, false, false, null, it)
        }
    }

    /**
     * openPoints and openActivities log the same tap_zero_complete content type and differ only in
     * where they navigate.
     */
    override fun openPoints() {
        AnalyticLogger.logEvent(AnalyticEventName.todo, AnalyticContentType.tap_zero_complete, screenId)
        val intent = Intent(context, AchievementsActivity::class.java)
        activity?.startActivity(intent)
    }

    override fun openActivities() {
        AnalyticLogger.logEvent(AnalyticEventName.todo, AnalyticContentType.tap_zero_complete, screenId)
        (requireActivity() as DashboardTabBarActivity).setTabPosition(R.id.action_activities)
    }

    /**
     * Removal happens only from the primary button's action; the cancel button has no action and
     * just closes the dialog.
     */
    override fun removeJourney(journey: Journey) {
        activity?.let {
            PopupModalDialog(
                it,
                title = getString(R.string.todo_fragment_remove_journey),
                subtitle = getString(R.string.todo_fragment_remove_access_warning),
                primaryButtonInfo = ButtonInfo(
                    title = getString(R.string.to_do_fragment_remove_button),
                    action = { toDoViewModel.removeLegacyJourney(journey) }
                ),
                secondaryButtonInfo = ButtonInfo(
                    title = getString(R.string.todo_fragment_cancel)
                )
            ).show()
        }
    }

    override fun pointsLimitLearnMore() {
        AnalyticLogger.logEvent(AnalyticEventName.points_limit_cell_learn_more)
        val intent = Intent(context, PointsLimitReachedActivity::class.java)
        startActivity(intent)
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * reads during the following setupRows already see true.
     */
    override fun pointsLimitDismiss() {
        AnalyticLogger.logEvent(AnalyticEventName.points_limit_cell_dismiss)
        val sharedPref = context?.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        sharedPref
            ?.edit()
            ?.putBoolean("PREF_HIDE_TODO_POINTS_WARNING", true)
            ?.apply()

        toDoAdapter.setupRows()
    }

    /**
     * The journey is launched through startForResult so a deletion reported back shows the removal
     * snackbar.
     */
    override fun openJourneyWithSteps(journey: Journey) {
        activity?.let {
            val data = Bundle()
            data.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_view_journey)
            data.putString(AnalyticFieldName.screen_id, screenId)
            data.putString(AnalyticFieldName.journey_id, journey.hashId)
            AnalyticLogger.logEvent(AnalyticEventName.journey_flow, data)

            val intent = Intent(it, JourneyStepsDetailActivity::class.java)
            intent.putExtra("com.mivinor.journey_steps_hash_id.JOURNEY", journey.hashId)
            intent.putExtra("com.mivinor.journey_steps_is_assigned.JOURNEY", journey.is_assigned)
            startForResult.launch(intent)
        }
    }

    /**
     * Dismissing only removes the expired journey by hash id and opens nothing.
     */
    override fun dismissExpiredJourney(journey: Journey) {
        toDoViewModel.removeJourneyWithSteps(journey.hashId)
    }

    /**
     * The journey is removed before the expired screen opens, and that screen is also launched for
     * a result, so a returned JOURNEY_DELETED flag shows the snackbar here too.
     */
    override fun learnMoreExpiredJourney(journey: Journey) {
        toDoViewModel.removeJourneyWithSteps(journey.hashId)
        activity?.let {
            val intent = Intent(it, JourneyExpiredActivity::class.java)
            intent.putExtra("com.mivinor.journeyV2.EXTRA_JOURNEY_EXPIRED_CODE", journey.expired_code)
            startForResult.launch(intent)
        }
    }

}
