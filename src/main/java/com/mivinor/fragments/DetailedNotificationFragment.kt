/*
 * Shows and edits the settings of one notification reminder: whether it is displayed, whether it
 * notifies, its time, how often it repeats and, for breathing reminders, the exercise length. The
 * activity-scoped NotificationViewModel sends the item and the reminder time through the LiveData
 * observers set up in subscribeUi, and those observers fill the views and record the starting
 * values. Every control change calls checkToEnableSaveButton, which compares the views against the
 * loaded item and enables or disables saving. save passes the switch states and repeat choice back
 * to the view model. When the activity was opened with a homework extra, saving or closing also
 * marks that homework complete and finishes the activity, and a back press with unsaved changes
 * raises a save-or-discard dialog.
 */
package com.mivinor.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.mivinor.R
import com.mivinor.activities.NotificationSettingsActivityOnBackPressed
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.enums.BreathingLength
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.setupForAccessibility
import com.mivinor.helpers.Utils
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.MetricRepeat
import com.mivinor.streak.ActivityCompletedNavRouter
import com.mivinor.viewmodel.NotificationItem
import com.mivinor.viewmodel.NotificationViewModel
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import com.mivinor.views.NFHeader
import com.mivinor.views.NFRadioButton
import com.mivinor.views.NFSelectableAnswerView
import com.mivinor.views.NFSwitch
import com.mivinor.views.TimePickerFragment
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.launch

private val screenId = "notification_setting"

@AndroidEntryPoint
class DetailedNotificationFragment : Hilt_DetailedNotificationFragment(), ViewTreeObserver.OnGlobalLayoutListener, NotificationSettingsActivityOnBackPressed {

    internal val notificationViewModel: NotificationViewModel by activityViewModels()
    /**
     * Default 8:00 matches the default originalTimeToDisplay; both are replaced once the
     * reminderTime observer fires, and hour and minute seed the time picker.
     */
    internal var hour = 8
    internal var minute = 0
    /**
     * Last non-Other item received from the view model; while it is null, most comparisons in
     * checkToEnableSaveButton count as changed.
     */
    internal var notificationItem: NotificationItem? = null
    /**
     * Set from the loaded item by setRepeatingData and by the two repeat buttons, then passed as
     * is to saveDetailedNotificationSetting.
     */
    var reminderRepeat: MetricRepeat? = null
    /**
     * Set only for breathing items or by the radio group; save sends it to the view model only
     * when the item is GuidedBreathing.
     */
    var breathingLength: BreathingLength? = null
    /**
     * Non-null exactly while a cover view is showing, which onOverrideBackPressed checks.
     */
    var coverView: CoverView? = null
    internal var disposables = CompositeDisposable()

    @Inject
    lateinit var homeworkManager: HomeworkManager

    var homework: Homework? = null

    // Track exit descisions
    var originalTimeToDisplay = "8:00 a.m."
    /**
     * Set just before a programmatic back press so onOverrideBackPressed lets it through without
     * asking about unsaved changes.
     */
    var exitWithoutDialog = false
    /**
     * Whether system notifications were on at the previous showHideNotificationSection pass;
     * starting true means the auto-save can only happen after a pass has seen them off.
     */
    var deviceAppNotificationEnabled = true

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detailed_notif_prefs, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        parentFragmentManager.setupForAccessibility()

        // The homework extra decides whether leaving this screen completes a homework; when it is
        // present the header shows a close icon.
        homework = activity?.intent?.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?
        homework?.let {
            view.findViewById<NFHeader>(R.id.header_layout).setCloseButtonImage(R.drawable.ic_close)
        }

        // Updating for color contrasts
        // Update the textview
        val firstPortion =
            Utils.applyTextColor(view.context, getString(R.string.detailed_notif_phone_settings_1), R.color.newBrandGrey12)
        val linkText =
            Utils.applyTextColor(view.context, getString(R.string.detailed_notif_phone_settings_2), R.color.hyperlinks)
        val finalPortion =
            Utils.applyTextColor(view.context, getString(R.string.detailed_notif_phone_settings_3), R.color.newBrandGrey12)
        // Three colored parts are joined so only the middle part looks like a link, although the
        // whole TextView takes the click.
        view.findViewById<TextView>(R.id.notif_settings_textview).text = TextUtils.concat(
            firstPortion,
            linkText,
            finalPortion
        )

        view.findViewById<TextView>(R.id.notif_settings_textview).setOnClickListener {
            // Asks the view model to open the system notification settings; on return, onResume
            // checks the permission again.
            notificationViewModel.clickOnButtonToSystemNotifications()
        }

        // Close button completes the homework if opened from one, otherwise goes back
        view.findViewById<NFHeader>(R.id.header_layout).closeButton.setOnClickListener {
            // With a homework, closing logs the exit and marks the homework complete instead of
            // navigating back.
            homework?.let { homework: Homework ->
                AnalyticLogger.logEvent(
                    AnalyticEventName.notification,
                    AnalyticContentType.tap_exit,
                    "notification_setting",
                    null,
                    "journey_tracker_reminder"
                )
                activityCompletionCall(homework = homework)
            } ?: run {
                activity?.onBackPressed()
            }
        }

        // The two repeat options are kept mutually exclusive by setting both checked states on
        // every click.
        view.findViewById<NFSelectableAnswerView>(R.id.repeating_daily_button).setOnClickListener {
            reminderRepeat = MetricRepeat.DAILY
            view.findViewById<NFSelectableAnswerView>(R.id.repeating_daily_button).isChecked = true
            view.findViewById<NFSelectableAnswerView>(R.id.repeating_every_other_button).isChecked = false
            checkToEnableSaveButton()
        }

        view.findViewById<NFSelectableAnswerView>(R.id.repeating_every_other_button).setOnClickListener {
            reminderRepeat = MetricRepeat.EVERY_OTHER_DAY
            view.findViewById<NFSelectableAnswerView>(R.id.repeating_daily_button).isChecked = false
            view.findViewById<NFSelectableAnswerView>(R.id.repeating_every_other_button).isChecked = true
            checkToEnableSaveButton()
        }

        view.findViewById<FrameLayout>(R.id.time_button).setOnClickListener {
            showTimePickerDialog()
        }

        // Toggling display shows or hides the detail sections before the save check reads the
        // switches.
        view.findViewById<NFSwitch>(R.id.todo_display_switch).setOnClickListener {
            showHideNotificationSection()
            checkToEnableSaveButton()
        }

        view.findViewById<NFSwitch>(R.id.notif_switch).setOnClickListener {
            checkToEnableSaveButton()
        }

        // Without a homework the save also exits; with one, save completes the homework, which
        // finishes the activity.
        view.findViewById<NFButton>(R.id.button_save).setOnClickListener {
            // Save data
            save(exit = homework == null)
        }

        // Only the two known buttons change breathingLength; any other id leaves it as it is but
        // still rechecks saving.
        view.findViewById<RadioGroup>(R.id.toggle_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.one_minute_button -> breathingLength = BreathingLength.ONE_MINUTE
                R.id.five_minute_button -> breathingLength = BreathingLength.FIVE_MINUTES
            }
            checkToEnableSaveButton()
        }

        subscribeUi()

        // Add shadow to bottom of scroll view
        view.findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY: Int, _, _ ->
            val scrollView = v as NestedScrollView
            // At the bottom, scrollY equals content height minus viewport height, e.g. 1200 − 800
            // = 400, so the shadow is hidden; scrolling up shows it again only if it was hidden.
            if (scrollY == scrollView.getChildAt(0).measuredHeight - scrollView.measuredHeight) {
                view.findViewById<View>(R.id.shadow_bottom_layout).visibility = View.INVISIBLE
            } else if (view.findViewById<View>(R.id.shadow_bottom_layout).visibility == View.INVISIBLE) {
                view.findViewById<View>(R.id.shadow_bottom_layout).visibility = View.VISIBLE
            }
        })
    }

    /**
     * The save button should be enabled if:
     * Time changed
     * Repeating changed
     * Enabled changed
     * Device notification enabled changed
     * Breathing length changed
     */
    private fun checkToEnableSaveButton() {
        // Each check below can only set changed to true, so the button is enabled as soon as any
        // one value differs from the loaded item.
        var changed = false

        // Notification enabled changed
        if (notificationItem?.enabled != requireView().findViewById<NFSwitch>(R.id.todo_display_switch).isChecked) {
            changed = true
        }

        // Device notification enabled changed
        if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled() &&
            notificationItem?.notiEnabled != requireView().findViewById<NFSwitch>(R.id.notif_switch).isChecked
        ) {
            // The notify switch is compared only while system notifications are on. When they are
            // off, showHideNotificationSection forces the switch unchecked, and that must not
            // count as an edit.
            changed = true
        }

        // Reminder repeat changed or not chosen
        val repeat = reminderRepeat
        // A null repeat counts as changed. A missing item or periodicity is treated as 1 before it
        // is compared with the chosen repeat's periodicity.
        if (repeat == null || (notificationItem?.periodicity ?: 1) != repeat.periodicity) {
            changed = true
        }

        // Reminder time changed
        if (originalTimeToDisplay != requireView().findViewById<TextView>(R.id.time_text).text) {
            // Compares against the text captured at initial setup, so picking the same time again
            // leaves this check false.
            changed = true
        }

        // Breathing length changed
        if (notificationItem?.breathingLength != breathingLength) {
            // Null on both sides, as for non-breathing items, counts as unchanged.
            changed = true
        }

        // If any items changed, we can save
        requireView().findViewById<NFButton>(R.id.button_save).setUserInteractionEnabled(changed)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so that returning from the system settings screen picks up a
        // permission change and may auto-save.
        showHideNotificationSection()
        // The layout listener is added here and removed in onPause, so it only runs while the
        // fragment is resumed.
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout).viewTreeObserver
            .addOnGlobalLayoutListener(this)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout).viewTreeObserver
            .removeOnGlobalLayoutListener(this)
    }

    // Add shadow if there are items below
    override fun onGlobalLayout() {
        // Shows the bottom shadow only while the scroll view can still scroll down.
        if (!requireView().findViewById<NestedScrollView>(R.id.scroll_layout)
            .canScrollVertically(1) &&
            !requireView().findViewById<NestedScrollView>(R.id.scroll_layout)
                .canScrollVertically(1)
        ) {
            requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.VISIBLE
        }
    }

    /**
     * The enabled state of the save button stands for unsaved changes. This returns false when
     * there are none or when exitWithoutDialog is set, and returns true while a cover view is up
     * or after the dialog is shown.
     */
    override fun onOverrideBackPressed(): Boolean {
        // Exit if already dismissed
        if (exitWithoutDialog) {
            return false
        }

        if (!requireView().findViewById<NFButton>(R.id.button_save).isEnabled) {
            return false
        }

        // If cover view is showing, exit
        if (coverView != null) {
            return true
        }

        // Show dialog
        activity?.let {
            // Save runs the normal save, which exits unless a homework is attached. Discard sets
            // exitWithoutDialog before backing out, so the next pass through this method returns
            // false at once.
            PopupModalDialog(
                it,
                title = getString(R.string.detailed_notification_unsaved_changes),
                subtitle = getString(R.string.detailed_notification_fragment_save_changes_or_discard),
                primaryButtonInfo = ButtonInfo(
                    getString(R.string.detailed_notification_fragment_save_changes)
                ) {
                    save()
                },
                secondaryButtonInfo = ButtonInfo(
                    getString(R.string.detailed_notification_fragment_discard_changes)
                ) {
                    exitWithoutDialog = true
                    activity?.onBackPressed()
                }
            ).show()
            return true
        }
        return false
    }

    private fun subscribeUi() {
        // Keeps hour and minute in step with the displayed time so the picker opens at the current
        // value.
        notificationViewModel.reminderTime.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.time_text).text = it.timeToDisplay
            hour = it.hourOfDay
            minute = it.minute
            // Don't set enabled true if initial setup
            if (it.initialSetup) {
                // The first time is kept as the baseline and does not enable saving; later
                // emissions are compared against it.
                originalTimeToDisplay = it.timeToDisplay
            } else {
                checkToEnableSaveButton()
            }
        }

        notificationViewModel.detailedNotificationItem.observe(viewLifecycleOwner) {
            // Other items are ignored and leave the current item and views unchanged.
            if (it is NotificationItem.Other) return@observe

            notificationItem = it
            setupUi(it)
        }

        notificationViewModel.displayCoverView.observe(viewLifecycleOwner) {
            if (it) {
                // Any existing cover is dismissed first so that only one is attached to
                // main_layout at a time.
                coverView?.dismiss()
                coverView = CoverView.getInstanceAndShow(requireView().findViewById<ConstraintLayout>(R.id.main_layout))
            } else {
                coverView?.dismiss()
                coverView = null
            }
        }

        notificationViewModel.exitSettingsScreen.observe(viewLifecycleOwner) {
            if (it) {
                // Marks the exit as intended so the unsaved-changes dialog is skipped.
                exitWithoutDialog = true
                activity?.onBackPressed()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupUi(detailedNotificationItem: NotificationItem) {
        // The header title uses fixed strings for mood/sleep and pain items and the item's own
        // name for the rest.
        requireView().let {
            // Set Header
            it.findViewById<NFHeader>(R.id.header_layout).titleTextView.text = (when (detailedNotificationItem) {
                is NotificationItem.MoodAndSleepTracker -> getString(R.string.detailednotificationfragment_mood_and_sleep)
                is NotificationItem.Pain -> getString(R.string.detailed_notification_fragment_pain_impact)
                else -> detailedNotificationItem.name

            }).exhaustive

            // First section
            detailedNotificationItem.notiEnabled?.let { bool ->
                it.findViewById<NFSwitch>(R.id.notif_switch).isChecked = bool
            }
            // A null flag leaves its switch in its current state rather than clearing it.
            detailedNotificationItem.enabled?.let { bool ->
                it.findViewById<NFSwitch>(R.id.todo_display_switch).isChecked = bool
            }

            // Second section
            setRepeatingData(detailedNotificationItem)
            // Only forwards the time to the view model; the time text itself is filled by the
            // reminderTime observer.
            setTime(detailedNotificationItem)

            // If notification is breathing exercise, show breathing length
            setBreathingLength(detailedNotificationItem)
        }
    }

    private fun setBreathingLength(detailedNotificationTracker: NotificationItem) {
        // Only the two known lengths show the duration picker and set breathingLength; any other
        // value, including null, hides the picker and leaves the field unchanged.
        when (detailedNotificationTracker.breathingLength) {
            BreathingLength.ONE_MINUTE -> {
                requireView().findViewById<LinearLayout>(R.id.breathing_duration_layout).visibility = View.VISIBLE
                requireView().findViewById<NFRadioButton>(R.id.one_minute_button).isChecked = true
                breathingLength = BreathingLength.ONE_MINUTE
            }
            BreathingLength.FIVE_MINUTES -> {
                requireView().findViewById<LinearLayout>(R.id.breathing_duration_layout).visibility = View.VISIBLE
                requireView().findViewById<NFRadioButton>(R.id.five_minute_button).isChecked = true
                breathingLength = BreathingLength.FIVE_MINUTES
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.breathing_duration_layout).visibility = View.GONE
            }
        }
    }

    private fun setTime(detailedNotificationTracker: NotificationItem) {
        detailedNotificationTracker.timeOfDay?.let { timeOfDay ->
            notificationViewModel.setInitialReminderTime(timeOfDay)
        }
    }

    private fun setRepeatingData(detailedNotificationTracker: NotificationItem) {
        // Update layout based on repeating
        when (detailedNotificationTracker.periodicity) {
            // Periodicity 2 selects every other day; any other value, including null, falls back
            // to daily.
            2 -> {
                reminderRepeat = MetricRepeat.EVERY_OTHER_DAY
                requireView().findViewById<NFSelectableAnswerView>(R.id.repeating_every_other_button).isChecked = true
                requireView().findViewById<NFSelectableAnswerView>(R.id.repeating_daily_button).isChecked = false
            }
            else -> {
                reminderRepeat = MetricRepeat.DAILY
                requireView().findViewById<NFSelectableAnswerView>(R.id.repeating_daily_button).isChecked = true
                requireView().findViewById<NFSelectableAnswerView>(R.id.repeating_every_other_button).isChecked = false
            }
        }
    }

    private fun showHideNotificationSection() {
        // With display on, the notify row is enabled or greyed out depending on the system
        // notification permission; with display off, both detail sections are hidden.
        if (requireView().findViewById<NFSwitch>(R.id.todo_display_switch).isChecked) {

            // If we go from no notifications to notifications on, we will turn
            // on notifications and save the settings
            // We use the @deviceAppNotificationEnabled to know the device
            // notifications were previously off
            context?.let {
                if (NotificationManagerCompat.from(it).areNotificationsEnabled()) {
                    var autoSaved = false
                    // Auto-save case: system notifications were off on the previous pass and are
                    // on now, and the item had notifications disabled. The switch is turned on and
                    // saved without leaving the screen.
                    if (!deviceAppNotificationEnabled &&
                        notificationItem?.notiEnabled == false
                    ) {
                        requireView().findViewById<NFSwitch>(R.id.notif_switch).isChecked = true
                        save(
                            exit = false,
                        )
                        autoSaved = true
                    }
                    deviceAppNotificationEnabled = true
                    requireView().findViewById<TextView>(R.id.notifications_text).alpha = 1.0f
                    requireView().findViewById<NFSwitch>(R.id.notif_switch).alpha = 1.0f
                    requireView().findViewById<NFSwitch>(R.id.notif_switch).isClickable = true
                    // autoSaved stops the switch that was just turned on from being reset to the
                    // item's old notiEnabled; with no item the switch defaults to on.
                    requireView().findViewById<NFSwitch>(R.id.notif_switch).let { notifSwitch ->
                        if (!autoSaved) notifSwitch.isChecked = notificationItem?.notiEnabled ?: true
                    }
                    requireView().findViewById<TextView>(R.id.notif_settings_textview).visibility = View.GONE
                } else {
                    // While greyed out and unclickable, the switch stays unchecked, so saving then
                    // stores notifications as disabled.
                    deviceAppNotificationEnabled = false
                    requireView().findViewById<TextView>(R.id.notifications_text).alpha = 0.5f
                    requireView().findViewById<NFSwitch>(R.id.notif_switch).alpha = 0.75f
                    requireView().findViewById<NFSwitch>(R.id.notif_switch).isChecked = false
                    requireView().findViewById<NFSwitch>(R.id.notif_switch).isClickable = false
                    // Show the link to the system notification settings
                    requireView().findViewById<TextView>(R.id.notif_settings_textview).visibility = View.VISIBLE
                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.notif_enabled_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.detailed_settings_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.notif_enabled_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.detailed_settings_layout).visibility = View.GONE
        }
    }

    private fun save(exit: Boolean = true) {
        // Breathing length
        if (notificationItem is NotificationItem.GuidedBreathing) {
            // The breathing length is handed to the view model before the save call so it is part
            // of the saved setting.
            breathingLength?.let {
                notificationViewModel.breathingLength = it
            }
        }
        // enabled needs both switches on: for example, display on with notify off saves enabled
        // false but detailed_notification_enabled true. A cover is requested only when no homework
        // is attached.
        notificationViewModel.saveDetailedNotificationSetting(
            enabled = requireView().findViewById<NFSwitch>(R.id.todo_display_switch).isChecked &&
                    requireView().findViewById<NFSwitch>(R.id.notif_switch).isChecked,
            detailed_notification_enabled = requireView().findViewById<NFSwitch>(R.id.todo_display_switch).isChecked,
            reminderRepeat = reminderRepeat,
            exit = exit,
            showDisplayCover = homework == null
        )
        // Homework flows log a save tap and then complete the homework; other flows log a
        // select_content event.
        homework?.let { homework: Homework ->
            AnalyticLogger.logEvent(
                AnalyticEventName.notification,
                AnalyticContentType.tap_save,
                "notification_setting",
                null,
                "journey_tracker_reminder"
            )
            activityCompletionCall(homework = homework)
        } ?: run {
            val bundle = Bundle()
            bundle.putString(
                AnalyticFieldName.item_name,
                "saved"
            )
            bundle.putString(
                AnalyticFieldName.content_type,
                "mood_sleep_notif_prefs"
            )
            AnalyticLogger.logEvent("select_content", bundle)
        }
    }

    private fun activityCompletionCall(
        homework: Homework
    ) {
        // The loading indicator stays up until markHomeworkComplete reports back.
        NFLoadingIndicator.showLoadingIndicator(activity)

        homeworkManager.markHomeworkComplete(homework)
            .subscribe({ completedHomeworkResponse: CompletedHomeworkResponse? ->
                lifecycleScope.launch {
                    // Runs in a coroutine on the fragment's lifecycleScope; the points earned are
                    // passed to the indicator and may be null.
                    NFLoadingIndicator.updateLoadingIndicator(
                        LoadingIndicatorState.SUCCESS(),
                        activity,
                        completedHomeworkResponse?.points?.points_earned
                    )
                    ActivityCompletedNavRouter.showNextScreen(
                        activity,
                        homework,
                        completedHomeworkResponse,
                        homeworkManager = homeworkManager
                    )
                    activity?.finish()
                }
            }, {
                // The activity finishes on both success and error, so this screen closes once
                // completion has been attempted.
                activity?.finish()
            })
    }

    private fun showTimePickerDialog() {
        // The picker opens at the current hour and minute, which are 8:00 until a time is loaded.
        TimePickerFragment.newInstance(hour, minute)
            .show(childFragmentManager, "timePicker")
    }
}
