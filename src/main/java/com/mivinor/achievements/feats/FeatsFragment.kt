/*
 * Inflates the feats screen, binds its views and connects them to a FeatsViewModel shared at
 * activity scope, so this screen shows whatever that activity's view model has loaded.
 * onCreateView binds every view first, then setupStreak and setupBadges register observers tied to
 * the view lifecycle. The streak observer fills the streak card and its spoken summary, the
 * homework observer caches the next homework, and the feats observer rebuilds the badge grid.
 * Tapping the activity button opens the cached homework through HomeworkManager; if none has
 * arrived yet, it goes to the dashboard with the activities extra set and finishes the host
 * activity.
 */
package com.mivinor.achievements.feats

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.Utils
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.views.NFButton

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * Intent extra key, set to true when openNextActivity falls back to DashboardTabBarActivity.
 */
const val EXTRA_ACTIVITIES = "com.mivinor.activities.ACTIVITIES"

@AndroidEntryPoint
class FeatsFragment : Hilt_FeatsFragment() {

    /**
     * Passed as the screen value of the analytics event logged after a homework is opened.
     */
    private val screenId = "feats"
    /**
     * Stays null until the homework LiveData emits; while it is null, the button takes the
     * dashboard fallback.
     */
    private var homework: Homework? = null
    private lateinit var featsViewModel: FeatsViewModel
    private lateinit var currentStreakText: TextView
    private lateinit var currentStreakImage: ImageView
    private lateinit var continueStreakLayout: LinearLayout
    private lateinit var nextActivityButton: NFButton
    private lateinit var nextActivityText: LinearLayout
    private lateinit var dayOrDaysText: TextView
    private lateinit var personalBestText: TextView
    private lateinit var continueStreakTitle2: TextView
    private lateinit var recyclerView: RecyclerView

    /**
     * Injected by Hilt when the fragment attaches, and read only when the activity button is
     * tapped.
     */
    @Inject lateinit var homeworkManager: HomeworkManager

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_feats, container, false)

        // Scoped to the activity rather than the fragment, so the instance and its LiveData values
        // are shared with the host and outlive this fragment's view.
        featsViewModel = ViewModelProviders.of(requireActivity()).get(FeatsViewModel::class.java)

        personalBestText = view.findViewById(R.id.personal_best_textview)
        dayOrDaysText = view.findViewById(R.id.day_or_days_text)
        currentStreakText = view.findViewById(R.id.current_feat_days)
        currentStreakImage = view.findViewById(R.id.streak_image)
        continueStreakLayout = view.findViewById(R.id.continue_streak_layout)
        nextActivityButton = view.findViewById(R.id.activity_button)
        continueStreakTitle2 = view.findViewById(R.id.continue_streak_title_2)
        // The tap is logged before navigating, so it is recorded even when openNextActivity
        // finishes the activity.
        nextActivityButton.setOnClickListener {
            AnalyticLogger.logEvent(
                AnalyticEventName.activity_flow_achievements,
                AnalyticContentType.tap_next_activity,
                AnalyticScreenId.feats
            )
            openNextActivity("tap_feats_main")
        }
        nextActivityText = view.findViewById(R.id.do_activity_text)
        nextActivityText.setOnClickListener {
            (goToSupportEmail())
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.feats_recyclerview).apply {
            layoutManager = GridLayoutManager(activity, 3)
        }

        // Runs after every view above is bound, because the observer callbacks write to these
        // lateinit fields.
        setupStreak()
        setupBadges()

        return view
    }

    /**
     * A mailto SENDTO intent lets only email apps handle it.
     */
    private fun goToSupportEmail() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
        }
        // resolveActivity gives null when no app can take the intent, and a detached fragment has
        // a null activity; in both cases nothing starts, which avoids an
        // ActivityNotFoundException.
        if (activity?.let {
                intent.resolveActivity(it.packageManager)
            } != null) {
            startActivity(intent)
        }
    }

    private fun setupStreak() {

        // Bound to viewLifecycleOwner, so each recreated view gets one fresh observer and old ones
        // are removed with the old view.
        featsViewModel.streak.observe(viewLifecycleOwner) { streak ->

            currentStreakText.text = streak.streak.toString()
            // Only exactly 1 takes the singular, so a streak of 0 reads as "days".
            dayOrDaysText.text = if (streak.streak == 1) {
                getString(R.string.day)
            } else {
                getString(R.string.days)
            }

            // Same plural choice for the best streak; a max_streak of 4 formats R.string.x_days
            // with 4.
            personalBestText.text = if (streak.max_streak == 1) {
                getString(R.string.x_day, streak.max_streak)
            } else {
                getString(R.string.x_days, streak.max_streak)
            }

            // The checks run in order: a zero streak wins even if last_date is today, then a
            // streak whose last date includes today, and otherwise a running streak not yet
            // extended today.
            if (streak.streak == 0) {
                // Streak not Started
                currentStreakImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_featswidget_streak_notstarted
                    )
                )
                continueStreakTitle2.text =
                    getString(R.string.light_your_streak_by_completing_an_activity_today)
                nextActivityButton.text = getString(R.string.do_an_activity)
            } else if (Utils.dateIncludesToday(streak.last_date)) {
                // Streak lit today
                currentStreakImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_featswidget_streak_streaktoday
                    )
                )
                continueStreakTitle2.text =
                    getString(R.string.you_kept_your_streak_lit_by_doing_an_activity_today)
                nextActivityButton.text = getString(R.string.do_another)
            } else {
                // Streak But Not Today
                currentStreakImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_featswidget_streak_startedbutnottoday
                    )
                )
                continueStreakTitle2.text =
                    getString(R.string.unlock_your_streak_for_today_by_completing_an_activity)
                nextActivityButton.text = getString(R.string.do_an_activity)
            }

            // The non-null assertion holds because the observer fires only while the view
            // lifecycle is active.
            val layout = view!!.findViewById<ConstraintLayout>(R.id.streak_info_layout)
            // Must come after the texts above are set, since it reads them to build a single
            // spoken description for the whole card.
            layout.contentDescription = """
                    Current Streak, ${streak.streak} ${dayOrDaysText.text}.
                    Personal Best, ${personalBestText.text}.
                    ${continueStreakTitle2.text}
                """.trimIndent()
        }

        // Only cached here; it is read when the button is tapped.
        featsViewModel.homework.observe(viewLifecycleOwner) { homework ->
            this.homework = homework
        }
    }

    private fun setupBadges() {
        // Each emission of the feats array replaces the grid adapter.
        featsViewModel.feats.observe(viewLifecycleOwner) { feats ->
            recyclerView.adapter = FeatsAdapter(feats)
        }
    }

    /**
     * firebaseContent becomes the content value of the analytics event.
     */
    private fun openNextActivity(firebaseContent: String) {
        // The homework is opened only while an activity is attached, but the event below is logged
        // either way.
        homework?.let {
            activity?.let { activity ->
                homeworkManager.openHomework(it, false, false, null, activity)
            }

            when (it.homework_type) {
                HomeworkType.QUESTIONNAIRE -> {
                }
                else -> {
                }
            }
            AnalyticLogger.logEvent("browse_feats_screen",
                firebaseContent,
                screenId,
                "assessment")
        } ?: kotlin.run {
            // The fallback used when no homework has been received yet.
            startActivity(Intent(context, DashboardTabBarActivity::class.java).also {
                it.putExtra(EXTRA_ACTIVITIES, true)
            })
            activity?.finish()
        }
    }
}
