/*
 * Shows the user's reward point balance, the progress toward the next reward level, banners about
 * points that will expire or have expired, and buttons to redeem, view cards or keep earning.
 * onCreateView binds the views and reads the expire-alert argument. onViewCreated builds two popup
 * dialogs, wires the click listeners and fetches the organization display info. When that fetch
 * succeeds, it switches between the redeem and no-redeem layouts and calls setupRewardPoints,
 * which observes the activity-scoped RewardViewModel. Those observers fill the points,
 * rewardsAmount, homework and isYearlyLimitReached fields, which the click handlers read later,
 * and they change the dialogs built earlier.
 */
package com.mivinor.achievements.rewards

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.achievements.PointsExpireData
import com.mivinor.achievements.RewardViewModel
import com.mivinor.achievements.guide.RewardGuideActivity
import com.mivinor.achievements.points.redeem.RedeemPointsActivity
import com.mivinor.achievements.points.redeemed.RewardsCardsActivity
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.EmailButtonInfo
import com.mivinor.dialogs.ImageInfo
import com.mivinor.dialogs.PointsYearlyLimitDialog
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.whenAllNotNull
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.views.GoalProgressBar
import com.mivinor.views.NFButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class RewardsFragment : Hilt_RewardsFragment() {

  @Inject
  lateinit var homeworkManager: HomeworkManager

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The view is returned without attaching it to the container, and every lateinit view field
    // below is assigned here, so none of them may be read before onCreateView runs.
    val view = inflater.inflate(R.layout.fragment_rewards, container, false)

    // Views
    pointsBalanceTextView = view.findViewById(R.id.points_balance)
    subTitle = view.findViewById(R.id.sub_title)
    descriptionTitle = view.findViewById(R.id.description)
    mainButton = view.findViewById(R.id.button)
    footerLayout = view.findViewById(R.id.rewards_footer_layout)
    footerButton = view.findViewById(R.id.footer_arrow_button)
    pointsProgressBar = view.findViewById(R.id.points_progress_bar)
    pickCardButton = view.findViewById(R.id.pick_card_button)
    rewardBar = view.findViewById(R.id.rewards_bar)
    rewardText = view.findViewById(R.id.rewards_info_text)


    // requireArguments throws if the fragment has no arguments bundle; if the bundle lacks this
    // key, getBoolean gives false and no automatic alert is shown. The key is the same string as
    // EXTRA_POINTS_EXPIRE_ALERT.
    displayPointsExpireAlert = requireArguments().getBoolean("com.mivinor.achievements.POINTS_EXPIRE")
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The dialogs are only built when a context is present; otherwise both stay null and every
    // later expiringDialog?.show() or expiredDialog?.show() does nothing.
    context?.let {

      val dialogTitle = getString(R.string.your_points_balance_will_expire_in_30_days)
      val dialogBodyText = getString(R.string.complete_an_activity_now_to_prevent_your_points_from_expiring) + "\n\n" + getString(
        R.string.points_expire_after_you_go_9_months_without_completing_an_activity
      )
      val expireImage = ImageInfo(AppCompatResources.getDrawable(it, R.drawable.ic_point_expiration_icon), 112f, 86f)
      // The lambda reads the homework field when the button is clicked, not when the dialog is
      // built, so it opens whichever homework the observer stored last, or falls back to the
      // dashboard when there is none.
      val expireButton = ButtonInfo(getString(R.string.do_activity)) { openHomework(homework) }
      expiringDialog = PopupModalDialog(
        activityContext = it,
        title = dialogTitle,
        subtitle = dialogBodyText,
        image = expireImage,
        primaryButtonInfo = expireButton
      )

      val dialogTitleExpired = getString(R.string.when_do_points_expire)
      val dialogBodyTextExpired =
        getString(R.string.points_expire_after_you_go_9_months_without_completing_an_activity) + "\n\n" + getString(
          R.string.if_you_have_any_questions_or_concerns_please_contact_us
        )

      expiredDialog = PopupModalDialog(
        activityContext = it,
        title = dialogTitleExpired,
        subtitle = dialogBodyTextExpired,
        primaryButtonInfo = ButtonInfo(getString(R.string.ok)),
        secondaryButtonInfo = EmailButtonInfo(activity)
      )
    }


    // The redeem layout and the no-redeem layout each have their own save button, and both open
    // the same expiring dialog.
    view.findViewById<NFButton>(R.id.save_points_button)
      .setOnClickListener {
        expiringDialog?.show()
      }

    view.findViewById<NFButton>(R.id.save_points_button_no_redeem)
      .setOnClickListener {
        expiringDialog?.show()
      }


    // The footer opens the guide with tab_num 1, while the how-it-works button below sends no tab
    // number.
    footerButton.setOnClickListener {
      startActivity(Intent(activity, RewardGuideActivity::class.java).apply {
        this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        putExtra("tab_num", 1)
      })
    }

    pickCardButton.setOnClickListener {

      // The check is == true because the field is null until the yearlyLimitReached observer
      // delivers a value, and in that case the click goes to the redeem branch.
      if (isYearlyLimitReached == true) {
        // The observer removes itself on its first delivery, so each click shows at most one
        // dialog. The total is divided by 100 with integer division, for example 25050 gives 250,
        // and a null total gives 0.
        rewardsViewModel.pointsRedemptionLimit
          .observe(viewLifecycleOwner, { total ->
            rewardsViewModel.pointsRedemptionLimit.removeObservers(viewLifecycleOwner)
            PointsYearlyLimitDialog(requireContext(), (total ?: 0) / 100).show()
          })
      }else{
        redeemPoints {
          AnalyticLogger.logEvent(
            AnalyticEventName.redeem_rewards,
            AnalyticContentType.click_start_redeem,
            screenId
          )
        }
      }
    }

    view.findViewById<Button>(R.id.how_it_works_button).setOnClickListener {
      startActivity(Intent(activity, RewardGuideActivity::class.java).apply {
        this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      })
      AnalyticLogger.logEvent(
        AnalyticEventName.browse_rewards,
        AnalyticContentType.click_how_it_works,
        screenId
      )
    }

    view.findViewById<Button>(R.id.your_cards_button).setOnClickListener {

      // Points and reward amount are passed to whenAllNotNull as a list and destructured in the
      // block, using the same extra keys as redeemPoints.
      listOf(points, rewardsAmount).whenAllNotNull { (points, rewardsAmount) ->
        startActivity(Intent(activity, RewardsCardsActivity::class.java).apply {
          putExtra("com.mivinor.achievements.REWARDS_POINTS", points)
          putExtra("com.mivinor.achievements.REWARDS_AMOUNT", rewardsAmount)
          this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        })
        AnalyticLogger.logEvent(
          AnalyticEventName.browse_rewards,
          AnalyticContentType.click_view_cards,
          screenId
        )
      }
    }

    // Only the latest value is cached here, for the pick-card click handler to read.
    rewardsViewModel.yearlyLimitReached.observe(viewLifecycleOwner) { isLimitReached ->
      isYearlyLimitReached = isLimitReached
    }

    // All point observers are registered only after this call succeeds, because every branch
    // depends on `is_no_redeem`. On error, none of them are attached and a message is shown.
    val orgInfoDisposable = OrganizationDisplayInfoService.sharedService()
      .getOrgDisplayInfo(null, null)
      .subscribe(
        { info ->
          if (info.is_no_redeem == true) {
            // In no-redeem mode the reward bar and its text are hidden and the footer stays. In
            // redeem mode the footer is hidden instead. Each mode also shows its own streak badge.
            rewardBar.visibility = View.GONE
            rewardText.visibility = View.GONE
            view.findViewById<CardView>(R.id.current_streak_badge_no_redeem).visibility =
              View.VISIBLE
            view.findViewById<CardView>(R.id.current_streak_badge).visibility = View.GONE
          } else {
            footerLayout.visibility = View.GONE
            view.findViewById<CardView>(R.id.current_streak_badge_no_redeem).visibility = View.GONE
            view.findViewById<CardView>(R.id.current_streak_badge).visibility = View.VISIBLE
          }
          // The same flag goes to setupRewardPoints, so each observer updates the layouts that
          // match the mode chosen here.
          setupRewardPoints(info.is_no_redeem == true)
        }, {
          // API Call Error
          context?.let { Toast.makeText(it, R.string.something_went_wrong, Toast.LENGTH_LONG).show() }
        }
      )
    // The subscription is disposed when the view lifecycle is destroyed, so a late response cannot
    // touch views that no longer exist.
    viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
      if (event == Lifecycle.Event.ON_DESTROY) orgInfoDisposable.dispose()
    })
  }

  lateinit var footerLayout: ConstraintLayout
  lateinit var footerButton: Button
  lateinit var pickCardButton: Button
  lateinit var pointsProgressBar: GoalProgressBar
  lateinit var rewardBar: CardView
  lateinit var rewardText: TextView
  lateinit var pointsBalanceTextView: TextView
  lateinit var subTitle: TextView
  lateinit var descriptionTitle: TextView
  lateinit var mainButton: NFButton
  /**
   * Set from the fragment arguments and cleared after the alert is first shown, so the alert opens
   * at most once per view creation.
   */
  private var displayPointsExpireAlert = false
  private var homework: Homework? = null
  /**
   * Built in onViewCreated. Its title and secondary button are later changed by the
   * pointsExpireData and rewardPointsRedeemable observers.
   */
  private var expiringDialog: PopupModalDialog? = null
  private var expiredDialog: PopupModalDialog? = null

  val screenId = "rewards"

  private val rewardsViewModel by activityViewModels<RewardViewModel>()
  /**
   * Both stay null until the rewardPoints and rewardPointsProgress observers deliver values, and
   * the redeem and cards actions need both of them.
   */
  private var points: Int? = null
  private var rewardsAmount: Int? = null
  private var isYearlyLimitReached: Boolean? = null

  /**
   * The optional callback runs inside the whenAllNotNull block, just before the redeem screen
   * starts, so the analytics event is logged together with the navigation.
   */
  private fun redeemPoints(logFireBaseEvent: (() -> Unit)?=null) {
    listOf(points, rewardsAmount).whenAllNotNull { (points, rewardsAmount) ->
      logFireBaseEvent?.invoke()
      startActivity(Intent(activity, RedeemPointsActivity::class.java).apply {
        putExtra("com.mivinor.achievements.REWARDS_POINTS", points)
        putExtra("com.mivinor.achievements.REWARDS_AMOUNT", rewardsAmount)
        this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      })
    }
  }

  /**
   * The cast throws a ClassCastException if the fragment is hosted by any other activity. Page
   * index 1 is selected in its view pager.
   */
  private fun switchToFeatTab() {
    (activity as AchievementsActivity).viewPager.currentItem = 1
  }

  private fun openHomework(homework: Homework?) {
    // Copying activity into a local value lets the null check smart-cast it and keeps one instance
    // for the whole method.
    val activity = activity
    if (homework != null && activity != null) {
      homeworkManager.openHomework(homework, false, false, null, activity)
    } else {
      // With no homework or no activity, the dashboard opens with the ACTIVITIES extra set to
      // true, and the host activity, if any, is finished.
      Intent(context, DashboardTabBarActivity::class.java).apply {
        putExtra("com.mivinor.activities.ACTIVITIES", true)
        startActivity(this)
      }
      activity?.finish()
    }
  }


  /**
   * Every observer is tied to viewLifecycleOwner, so it stops when the view is destroyed, and
   * several of them read isNoRedeem to pick which set of views to change.
   */
  private fun setupRewardPoints(isNoRedeem: Boolean) {

    rewardsViewModel.rewardPoints.observe(viewLifecycleOwner) { points ->
      this.points = points
      // The %,d format groups digits with the default locale's separator, for example 12345
      // becomes "12,345".
      pointsBalanceTextView.text = String.format("%,d", points)

      // The spoken balance is set on the title view, not on the balance text itself.
      view?.findViewById<TextView>(R.id.title)?.contentDescription =
        getString(R.string.reward_points_balance_x_points, points)

    }

    rewardsViewModel.pointsExpireData.observe(viewLifecycleOwner) {
      when (it) {
        PointsExpireData.Hide -> {
          if (isNoRedeem){
            view?.findViewById<LinearLayout>(R.id.expire_layout_no_redeem)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.no_redeem_bottom_layout)?.visibility = View.VISIBLE
            subTitle.visibility = View.VISIBLE
          }else{
            view?.findViewById<LinearLayout>(R.id.expire_layout)?.visibility = View.GONE
          }
        }

        is PointsExpireData.DisplayExpiringInfo -> {
          // The dialog title follows the latest expiry data, so the automatic alert and the save
          // buttons show the current wording.
          expiringDialog?.title = it.expiringModalTitle
          if (isNoRedeem){
           view?.findViewById<LinearLayout>(R.id.expire_layout_no_redeem)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.expire_text_view_no_redeem)?.text = it.expiringInfo
            view?.findViewById<TextView>(R.id.expire_text_view_no_redeem)
              ?.setTextColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.expire_text_view)?.context!!,it.bannerTextColor))
            view?.findViewById<ConstraintLayout>(R.id.expire_data_layout_no_redeem)?.setBackgroundColor(ContextCompat.getColor(view?.findViewById<ConstraintLayout>(R.id.expire_data_layout)?.context!!,it.bannerBackgroundColor))
            view?.findViewById<LinearLayout>(R.id.no_redeem_bottom_layout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.no_redeem_bottom_layout)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.expire_data_layout_no_redeem)
              ?.setOnClickListener {
                expiringDialog?.show()
              }
            subTitle.visibility = View.VISIBLE
          }else{
            view?.findViewById<LinearLayout>(R.id.expire_layout)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.expire_text_view)?.text = it.expiringInfo
            view?.findViewById<TextView>(R.id.expire_text_view)
              ?.setTextColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.expire_text_view)?.context!!,it.bannerTextColor))
            view?.findViewById<ConstraintLayout>(R.id.expire_data_layout)?.setBackgroundColor(ContextCompat.getColor(view?.findViewById<ConstraintLayout>(R.id.expire_data_layout)?.context!!,it.bannerBackgroundColor))
            view?.findViewById<ConstraintLayout>(R.id.expire_data_layout)
              ?.setOnClickListener {
                expiringDialog?.show()
              }
          }

        }

        is PointsExpireData.DisplayExpiredInfo -> {

          // Once points have expired there is nothing left to save, so the save button is hidden
          // and tapping the whole banner opens the expired dialog instead.
          if (isNoRedeem){
            view?.findViewById<LinearLayout>(R.id.expire_layout_no_redeem)?.visibility = View.VISIBLE
            view?.findViewById<NFButton>(R.id.save_points_button_no_redeem)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.expire_text_view_no_redeem)?.text = it.expiredInfo
            view?.findViewById<TextView>(R.id.expire_text_view_no_redeem)!!.text = it.expiredInfo
            view?.findViewById<TextView>(R.id.expire_text_view_no_redeem)
              ?.setTextColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.expire_text_view)?.context!!,it.bannerTextColor))
            view?.findViewById<ConstraintLayout>(R.id.expire_data_layout_no_redeem)?.setBackgroundColor(ContextCompat.getColor(view?.findViewById<ConstraintLayout>(R.id.expire_data_layout)?.context!!,it.bannerBackgroundColor))
            view?.findViewById<LinearLayout>(R.id.expire_layout_no_redeem)
              ?.setOnClickListener {
                expiredDialog?.show()
              }
            view?.findViewById<LinearLayout>(R.id.no_redeem_bottom_layout)?.visibility = View.VISIBLE
            subTitle.visibility = View.GONE
            // In no-redeem mode the subtitle is hidden and the description is replaced. A later
            // homework emission can overwrite this description again.
            descriptionTitle.text = getString(R.string.start_earning_points_again_with_your_next_activity)
          }else{
            view?.findViewById<LinearLayout>(R.id.expire_layout)?.visibility = View.VISIBLE
            view?.findViewById<NFButton>(R.id.save_points_button)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.expire_text_view)?.text = it.expiredInfo
            view?.findViewById<TextView>(R.id.expire_text_view)!!.text = it.expiredInfo
            view?.findViewById<TextView>(R.id.expire_text_view)
              ?.setTextColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.expire_text_view)?.context!!,it.bannerTextColor))
            view?.findViewById<ConstraintLayout>(R.id.expire_data_layout)?.setBackgroundColor(ContextCompat.getColor(view?.findViewById<ConstraintLayout>(R.id.expire_data_layout)?.context!!,it.bannerBackgroundColor))
            view?.findViewById<LinearLayout>(R.id.expire_layout)
              ?.setOnClickListener {
                expiredDialog?.show()
              }
          }

        }
      }.exhaustive
      // This check runs after every pointsExpireData emission, including Hide and expired, so the
      // first emission shows the expiring dialog whatever state it carries. The flag is cleared
      // first, so later emissions do not reopen it.
      if (displayPointsExpireAlert) {
        displayPointsExpireAlert = false
        expiringDialog?.show()
      }
    }

    // The triple is destructured. rewardLevelAmount is stored so that the redeem and cards screens
    // get it as an extra, and it is also used in the progress bar's content description.
    rewardsViewModel.rewardPointsProgress.observe(viewLifecycleOwner) { (progressPoints, rewardLevelPoints, rewardLevelAmount) ->
      rewardsAmount = rewardLevelAmount
      pointsProgressBar.setProgressForRewardPoints(progressPoints, rewardLevelPoints, rewardLevelAmount)
      pointsProgressBar.contentDescription = getString(R.string.x_dollars_available_to_redeem, rewardsAmount)
    }

    // Nothing happens unless getContentIfNotHandled returns a value, and that value decides
    // whether the button is enabled.
    rewardsViewModel.rewardPointsRedeemable.observe(viewLifecycleOwner) { eventRedeemable ->
      eventRedeemable.getContentIfNotHandled()?.let { isRedeemable ->
        if (isRedeemable) {
          pickCardButton.alpha = 1.0f
          pickCardButton.isEnabled = true
          if (!isNoRedeem){
            // The redeem action is only added to the expiring dialog in redeem mode. The
            // not-redeemable branch clears it in both modes.
            expiringDialog?.secondaryButtonInfo = ButtonInfo(getString(R.string.redeem_points_now)) {
              redeemPoints {
                AnalyticLogger.logEvent(
                  AnalyticEventName.redeem_rewards,
                  AnalyticContentType.click_start_redeem,
                  screenId
                )
              }
            }
          }

        } else {
          pickCardButton.alpha = 0.5f
          pickCardButton.isEnabled = false
          expiringDialog?.secondaryButtonInfo = null
        }
      }
    }

    // The homework is stored so that the dialog button and the main button open the latest one.
    // The main button's listener is replaced on each emission.
    rewardsViewModel.homework.observe(viewLifecycleOwner) { homework ->
      this.homework = homework
      if (homework != null) {
        subTitle.text = getString(R.string.unlock_more_points).uppercase()
        descriptionTitle.text = getString(R.string.keep_earning_points_with_your_next_activity)
        mainButton.text = getString(R.string.do_next_activity)
        mainButton.setOnClickListener {
          openHomework(this.homework)
        }
      } else {
        // With no homework left, the main button switches to the second page of the achievements
        // pager instead of opening an activity.
        subTitle.text = getString(R.string.nice_work_exclamation).uppercase()
        descriptionTitle.text = getString(R.string.you_have_no_more_points_to_earn_right_now_but_check_out_your_upcoming_streak_milestones)
        mainButton.text = getString(R.string.see_my_streaks)
        mainButton.setOnClickListener {
          switchToFeatTab()
        }
      }
    }
  }
}

/**
 * These strings are the same as the literal extra keys used in the intents above and in the
 * argument read in onCreateView.
 */
const val EXTRA_REWARDS_POINTS = "com.mivinor.achievements.REWARDS_POINTS"
const val EXTRA_REWARDS_AMOUNT = "com.mivinor.achievements.REWARDS_AMOUNT"

const val EXTRA_POINTS_EXPIRE_ALERT = "com.mivinor.achievements.POINTS_EXPIRE"
