/*
 * Shows the home stats dashboard as one RecyclerView backed by StatsDashboardAdapter, and acts as
 * that adapter's listener for reward, step and stats taps. Each LiveData from the reward, steps,
 * stats and dashboard view models writes one adapter field and then redraws the whole list.
 * onResume asks the stats and steps view models to reload, so those observers fire again. Step
 * syncing is a chain: first the activity-recognition permission, then the Google Fit permission,
 * then syncStepsData, where the launcher callback and onActivityResult pick the chain back up
 * after each system prompt. Row taps open the matching activity and log a select_content analytics
 * event.
 */
package com.mivinor.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.achievements.RewardViewModel
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.JournalActivity
import com.mivinor.activities.StepGoalActivity
import com.mivinor.activities.VideoGuideFlutterActivity
import com.mivinor.adapters.AchievementClickListener
import com.mivinor.adapters.StatsButtonClickListener
import com.mivinor.adapters.StatsDashboardAdapter
import com.mivinor.adapters.StatsType
import com.mivinor.adapters.StepButtonClickListener
import com.mivinor.audio.AudioActivity
import com.mivinor.breathing.GuidedBreathingActivity
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.ImageInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.dialogs.StatsInfoDialog
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.reading.ReadingListFlutterActivity
import com.mivinor.services.GoogleFitService
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.RewardPointsService
import com.mivinor.skillbuilder.SkillBuilderActivity
import com.mivinor.trackers.TrackerFlutterContainerActivity
import com.mivinor.viewmodel.DashboardViewModel
import com.mivinor.viewmodel.StatsViewModel
import com.mivinor.viewmodel.StepsViewModel
import com.mivinor.viewmodel.SyncErrorType
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Extra key for the step goal; it holds the same string as the literal used in onActivityResult
 * and onStepEditGoalsClicked.
 */
const val INTENT_STEPS_GOAL = "com.nueroflow.STEPS_GOAL"

@AndroidEntryPoint
class StatsFragment : Hilt_StatsFragment(), AchievementClickListener, StepButtonClickListener, StatsButtonClickListener {

    /**
     * Request code that ties the StepGoalActivity launch in onStepEditGoalsClicked to its handling
     * in onActivityResult.
     */
    private val STEPS_GOAL_REQUEST = 5
    private val screenId = "homepage"

    /**
     * Reward and dashboard view models are scoped to the host activity, so their values, such as
     * scrollTo, are shared with it; the steps and stats view models belong to this fragment.
     */
    private val rewardViewModel by activityViewModels<RewardViewModel>()
    private val stepsViewModel by viewModels<StepsViewModel>()
    private val statsViewModel by viewModels<StatsViewModel>()
    private val dashboardViewModel by activityViewModels<DashboardViewModel>()

    private lateinit var statsDashboardAdapter: StatsDashboardAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the Activity Result API requires. Google Fit sign-in continues only if every requested
     * permission came back granted; otherwise the chain stops without any message.
     */
    private val permissionsRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        val areGranted = it.entries.all { it.value }
        if (areGranted) {
            requestGoogleSignInPermission()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        return inflater.inflate(R.layout.fragment_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        linearLayoutManager = LinearLayoutManager(context)
        // The fragment is passed three times, once for each listener role: achievements, steps and
        // stats.
        statsDashboardAdapter = StatsDashboardAdapter(requireContext(), this, this, this)

        val statsRecyclerView = this.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        statsRecyclerView.run {
            layoutManager = linearLayoutManager
            adapter = statsDashboardAdapter
        }

        // Each observer copies its latest value into one adapter field and redraws all rows, so
        // updates can arrive in any order and the adapter still ends up holding the newest value
        // of each.
        rewardViewModel.rewardPoints.observe(viewLifecycleOwner, Observer {
            statsDashboardAdapter.rewardPoints = it
            statsDashboardAdapter.notifyDataSetChanged()
        })

        stepsViewModel.steps.observe(viewLifecycleOwner, Observer {
            statsDashboardAdapter.currentSteps = it
            statsDashboardAdapter.notifyDataSetChanged()
        })

        stepsViewModel.stepsGoal.observe(viewLifecycleOwner, Observer {
            statsDashboardAdapter.stepGoal = it
            statsDashboardAdapter.notifyDataSetChanged()
        })

        stepsViewModel.syncError.observe(viewLifecycleOwner, {
            // Only a non-null result from getContentIfNotHandled reaches the adapter; a null
            // leaves the previous syncError shown.
            it.getContentIfNotHandled()?.let {
                statsDashboardAdapter.syncError = it
                statsDashboardAdapter.notifyDataSetChanged()
            }
        })

        statsViewModel.patientStats.observe(viewLifecycleOwner, Observer {
            statsDashboardAdapter.stats = it
            statsDashboardAdapter.notifyDataSetChanged()
        })

        statsViewModel.dashboardStreakData.observe(viewLifecycleOwner, Observer {
            // Streak and next feat come from the same emission, so both are set before a single
            // redraw.
            statsDashboardAdapter.streak = it.streak
            statsDashboardAdapter.nextFeat = it.feat
            statsDashboardAdapter.notifyDataSetChanged()
        })

        dashboardViewModel.scrollTo.observe(viewLifecycleOwner, Observer {
            // The emitted value is an adapter position; an offset of 0 puts that row at the top of
            // the list.
            linearLayoutManager.scrollToPositionWithOffset(it, 0)
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from activities started here, so for example a
        // goal saved in StepGoalActivity is fetched again.
        statsViewModel.updateData()
        stepsViewModel.syncStepsGoal()
        // Resume passes false here, while the permission paths below call syncStepsData with its
        // default argument.
        stepsViewModel.syncStepsData(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == STEPS_GOAL_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // For example, StepGoalActivity returning RESULT_OK with 8000 under this key leads
                // to saveStepsGoal(8000); if the key is missing, the goal saved is 0.
                val stepsGoal = data!!.getIntExtra("com.nueroflow.STEPS_GOAL", 0)
                stepsViewModel.saveStepsGoal(stepsGoal)
            }
        } else if (requestCode == GoogleFitService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            // Result of the Google Fit permissions request
            if (resultCode == Activity.RESULT_OK) {
                // Once Fit access is granted, steps sync right away and the server is told about
                // the integration; both handlers passed to subscribe are empty, so the result of
                // that call has no effect on screen.
                stepsViewModel.syncStepsData()

                RewardPointsService.sharedService().notifyServerOfGoogleFitIntegration()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, {})
            }
        }
    }

    private fun requestGoogleSignInPermission() {
        // Does nothing when the fragment has no context. If the account already holds the
        // fitnessOptions permissions, steps sync directly without a prompt.
        context?.let {
            val fitnessOptions = GoogleFitService.sharedService().fitnessOptions
            val account = GoogleSignIn.getAccountForExtension(it, fitnessOptions)
            if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                // Handled by the matching branch in onActivityResult.
                GoogleSignIn.requestPermissions(
                    this,
                    GoogleFitService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    account,
                    fitnessOptions
                )
            } else {
                stepsViewModel.syncStepsData()
            }
        }
    }

    override fun onRewardClicked() {
        // Rewards open achievements plainly, while the streak and feat taps below add the feats
        // flag set to true.
        startActivity(Intent(context, AchievementsActivity::class.java))
    }

    override fun onStreakClicked() {
        val intent = Intent(context, AchievementsActivity::class.java)
        intent.putExtra("com.mivinor.achievements.EXTRA_FEATS_MESSAGE", true)
        startActivity(intent)
    }

    override fun onFeatClicked() {
        val intent = Intent(context, AchievementsActivity::class.java)
        intent.putExtra("com.mivinor.achievements.EXTRA_FEATS_MESSAGE", true)
        startActivity(intent)
    }

    override fun onStepSyncDataClicked() {
        // First link of the sync chain: if ACTIVITY_RECOGNITION is missing, the launcher asks for
        // it and its callback continues to requestGoogleSignInPermission; if it is already
        // granted, the chain skips straight there.
        context?.let {
            val permission = ContextCompat.checkSelfPermission(
                it,
                android.Manifest.permission.ACTIVITY_RECOGNITION
            )
            if (permission != PackageManager.PERMISSION_GRANTED) {
                permissionsRequestLauncher.launch(arrayOf(android.Manifest.permission.ACTIVITY_RECOGNITION))
            } else {
                requestGoogleSignInPermission()
            }
        }
    }

    override fun onStepEditGoalsClicked() {
        val intent = Intent(activity, StepGoalActivity::class.java)
        // Sends the current goal so StepGoalActivity can start from it; the new value returns
        // through onActivityResult under STEPS_GOAL_REQUEST.
        intent.putExtra("com.nueroflow.STEPS_GOAL", stepsViewModel.stepsGoal.value)
        startActivityForResult(intent, STEPS_GOAL_REQUEST)
    }

    override fun onStepSyncErrorClicked(syncError: SyncErrorType) {
        // Only UNKNOWN sync errors open the support email; every other error type is ignored here.
        if (syncError == SyncErrorType.UNKNOWN) {
            startSupportEmail()
        }
    }

    override fun statTapped(statType: StatsType) {
        // The when block returns the analytics item name for each handled stat and null for any
        // other type, which skips logging.
        val itemName: String? = when (statType) {
            StatsType.BREATHING -> {
                val intent = Intent(activity, GuidedBreathingActivity::class.java)
                activity?.startActivity(intent)
                "breathing"
            }
            StatsType.AUDIO_GUIDES -> {
                startActivity(Intent(context, AudioActivity::class.java))
                "audio"
            }
            StatsType.JOURNALS -> {
                // The journal screen opens only after an asynchronous lookup returns a non-null
                // journal_read_access, and only if the fragment is still added at that time,
                // because startActivity on a detached fragment throws. The analytics event is
                // logged right away, before the lookup ends, and lookup errors are ignored.
                OrganizationDisplayInfoService.sharedService()
                    .getOrgDisplayInfo(null, null)
                    .subscribe(
                        {
                            it.journal_read_access?.let{ journalReadAccess ->
                                if (!isAdded) return@let
                                val intent = Intent(context, JournalActivity::class.java)
                                intent.putExtra("EXTRA_JOURNAL_READ_ACCESS", journalReadAccess)
                                startActivity(intent)
                            }
                        }, {}
                    )
                "journal"
            }
            StatsType.READING -> {
                startActivity(Intent(context, ReadingListFlutterActivity::class.java))
                "reading"
            }
            StatsType.SKILL_BUILDERS -> {
                startActivity(Intent(context, SkillBuilderActivity::class.java))
                "skill_builders"
            }
            StatsType.VIDEOS -> {
                startActivity(Intent(context, VideoGuideFlutterActivity::class.java))
                "video"
            }
            else -> {
                null
            }
        }

        // For example, READING logs item_name "reading" with content_type "stats_row" under the
        // event "select_content".
        itemName?.let { item ->
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, item)
            bundle.putString(AnalyticFieldName.content_type, "stats_row")
            AnalyticLogger.logEvent("select_content", bundle)
        }
    }

    override fun activitiesInfoTapped() {
        context?.let {c ->
            val title = getString(R.string.stats_fragment_activities_done_this_month)
            // The description is two string resources joined with no separator added between them.
            val description = getString(R.string.stats_fragment_discover_tab_description) +
                    getString(R.string.stats_fragment_monthly_accomplishments)
            val icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_activities_icon)
            val imageInfo = ImageInfo(icon, 40f, 40f)
            val buttonText = getString(R.string.stats_fragment_got_it_button)
            val buttonInfo = ButtonInfo(buttonText) {}
            PopupModalDialog(c, title, description, imageInfo, buttonInfo).show()
        }
    }

    override fun activitiesGetStartedTapped() {
        (activity as? DashboardTabBarActivity)?.setTabPosition(R.id.action_activities)
    }

    override fun averagesInfoTapped() {
        context?.let {
            // The activities-info popup is built inline, while the averages info has its own
            // dialog class.
            StatsInfoDialog(it).show(false)
        }
    }

    override fun averagesGetStartedTapped() {
        navigateToTrackers(showDeepDive = false)
    }

    override fun deepDiveTapped() {
        navigateToTrackers(showDeepDive = true)
    }

    /**
     * Both get-started and deep dive open the trackers; only the deep dive sets the tab index
     * extra, so without it the activity uses its own default tab.
     */
    private fun navigateToTrackers(showDeepDive: Boolean) {
        val intent = Intent(activity, TrackerFlutterContainerActivity::class.java)
        // The deep dive opens the trackers on their data tab, as the home screen's view-all does.
        if (showDeepDive) intent.putExtra("com.mivinor.nfactivities.TRACKER_TAB_INDEX", 1)
        activity?.startActivity(intent)
    }

    private fun startSupportEmail() {
        // ACTION_SENDTO with a mailto URI limits the choices to email apps, and the chooser has an
        // empty title.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.fromParts("mailto", "support@helpdesk.example", null)
        val emailIntent = Intent.createChooser(intent, "")
        startActivity(emailIntent)
    }
}
