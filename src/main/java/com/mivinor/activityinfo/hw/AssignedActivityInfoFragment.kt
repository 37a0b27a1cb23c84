/*
 * Shows the info screen for an assigned activity, hiding each section until its data arrives. Many
 * LiveData values from AssignedActivityInfoViewModel are bound onto the layout. Events from
 * NFActivitiesViewModel are turned into navigation, an exit dialog, finishing the activity or
 * marking the homework complete. Both view models are scoped to the host activity, so the fragment
 * shares their state with the activity's other screens. Clicks, the close button and system back
 * only notify the view models, and the screen changes when those view models emit new values that
 * the observers here pick up.
 */
package com.mivinor.activityinfo.hw

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.bumptech.glide.Glide
import com.mivinor.R
import com.mivinor.activityinfo.selfstarted.NFActivitiesFlow
import com.mivinor.activityinfo.selfstarted.NFActivitiesViewModel
import com.mivinor.dialogs.NFWarningDialog
import com.mivinor.dialogs.NfWarningListener
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.helpers.awaitEnd
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.streak.ActivityCompletedNavRouter
import com.mivinor.views.NFTextView

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements NfWarningListener so that the exit confirmation dialog created in
 * showExitConfirmationDialog can call back into exitedWarningDialog.
 */
@AndroidEntryPoint
class AssignedActivityInfoFragment : Hilt_AssignedActivityInfoFragment(R.layout.fragment_assigned_activity_info),
    NfWarningListener {

    /**
     * Injected by Hilt before use. It marks homework complete here and is also handed to
     * ActivityCompletedNavRouter so the next screen can use it.
     */
    @Inject
    lateinit var homeworkManager: HomeworkManager

    /**
     * Obtained through activityViewModels, so this instance lives as long as the host activity and
     * is the same object any other fragment of that activity gets.
     */
    private val nfActivitiesViewModel: NFActivitiesViewModel by activityViewModels()
    private val assignedActivityInfoViewModel: AssignedActivityInfoViewModel by activityViewModels()

    /**
     * Screen id sent with the activity_flow events and the close-button event.
     */
    private val legacyScreenId = "activity_intro"
    /**
     * Screen id sent with the view_activity, click_cta and click_skip events.
     */
    private val screenId = "activity_instruction"

    /**
     * Hiding happens before any observer is registered, so each section stays gone until the
     * observer for its data makes it visible again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Make all invisible until we know the data is loaded
        requireView().findViewById<FrameLayout>(R.id.activities_left_layout).visibility = View.GONE
        // Observers turn sections back on: activities_left through activitiesLeft, the instruction
        // card through instruction, the about card through aboutContent, the journal row through
        // journeyTitle and the info row through activityIcon.
        requireView().findViewById<CardView>(R.id.instruction_cardView).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.journal_privacy_cardView).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.about_cardView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.activity_info_journal_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.activity_info_layout).visibility = View.GONE

        // Tracks the screen view
        assignedActivityInfoViewModel.sendFirebaseEvent(
            AnalyticEventName.view_activity,
            screenId = screenId
        )

        // Skip button
        assignedActivityInfoViewModel.allowSkippable.observe(viewLifecycleOwner) {
            // Visibility and text of the skip button come from two separate LiveData values, so
            // the button can hold text while hidden.
            if (it) requireView().findViewById<TextView>(R.id.secondary_button).visibility = View.VISIBLE
            else requireView().findViewById<TextView>(R.id.secondary_button).visibility = View.GONE
        }
        assignedActivityInfoViewModel.skipButtonText.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.secondary_button).text = it
        }

        // Three Dot loading indicator
        assignedActivityInfoViewModel.displayThreeDotLoadingIndicator.observe(viewLifecycleOwner) {
            // One boolean drives both showing and hiding, so the indicator follows the last value
            // emitted.
            if (it) NFLoadingIndicator.showThreeDotLoadingIndicator(activity)
            else NFLoadingIndicator.hideThreeDotLoadingIndicator()
        }

        assignedActivityInfoViewModel.activityTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.title_textView).text = it
        }

        assignedActivityInfoViewModel.activityInfo.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.activity_info_textView).text = it
        }

        assignedActivityInfoViewModel.isSurvey.observe(viewLifecycleOwner) {
            // Only true changes anything. False leaves the star icon as the layout defines it.
            if (it) requireView().findViewById<ImageView>(R.id.star_icon_2).visibility = View.VISIBLE
        }

        // Any emitted title, even an empty one, makes the journal row visible.
        assignedActivityInfoViewModel.journeyTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.activity_info_journal_layout).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.activity_info_journal_textView).text = it
        }

        assignedActivityInfoViewModel.pointsToEarn.observe(viewLifecycleOwner) {
            // Zero points hides the points row entirely. Any other value, for example 25, shows
            // the row with 25 formatted through the R.string.points template.
            if (it == 0) {
                requireView().findViewById<LinearLayout>(R.id.next_up_points_layout).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.next_up_points_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.reward_textView).text =
                    getString(R.string.points, it)
            }
        }

        assignedActivityInfoViewModel.activityIcon.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.activity_info_layout).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.activity_icon_imageView)
                .setImageResource(it)
        }

        // This observer and the URL one below load into the same ImageView, so whichever emits
        // later sets the image. Only the URL variant applies fitCenter.
        assignedActivityInfoViewModel.activityHeaderImage.observe(viewLifecycleOwner) {
            Glide.with(view.context)
                .load(it)
                .into(requireView().findViewById<ImageView>(R.id.activity_header_image))
        }

        assignedActivityInfoViewModel.activityHeaderImageUrl.observe(viewLifecycleOwner) {
            Glide.with(view.context)
                .load(it)
                .fitCenter()
                .into(requireView().findViewById<ImageView>(R.id.activity_header_image))
        }

        // Only sets the heading. The card becomes visible when instruction content arrives.
        assignedActivityInfoViewModel.instructionTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.instruction_title_textView).text = it
        }

        assignedActivityInfoViewModel.instruction.observe(viewLifecycleOwner) {
            requireView().findViewById<CardView>(R.id.instruction_cardView).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.instruction_content_textView).text = it
        }

        assignedActivityInfoViewModel.aboutTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.about_title_textView).text = it
        }

        // The about card appears only once content is emitted, not when just the title is.
        assignedActivityInfoViewModel.aboutContent.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.about_content_textView).text = it
            requireView().findViewById<CardView>(R.id.about_cardView).visibility = View.VISIBLE
        }

        assignedActivityInfoViewModel.activitiesLeft.observe(viewLifecycleOwner) {
            requireView().findViewById<FrameLayout>(R.id.activities_left_layout).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.activities_left_textView).text = it
        }

        // Only true acts: it hides the next-up label and swaps the close icon for a back arrow.
        // False leaves both as they are.
        assignedActivityInfoViewModel.firstActivityInFlow.observe(viewLifecycleOwner) { isFirstActivity ->
            if (isFirstActivity) {
                requireView().findViewById<TextView>(R.id.next_up_textView).visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.close_button).setImageDrawable(
                    AppCompatResources.getDrawable(
                        view.context,
                        R.drawable.ic_nav_float_back
                    )
                )
            }
        }

        assignedActivityInfoViewModel.nextButtonText.observe(viewLifecycleOwner) {
            requireView().findViewById<Button>(R.id.start_button).text = it
        }

        // Runs in the view lifecycle scope, so the banner sequence is cancelled if the view is
        // destroyed partway. The steps are: show, slide up, wait for the end, hold, slide down,
        // wait for the end, hide.
        assignedActivityInfoViewModel.newActivitiesTriggered.observe(viewLifecycleOwner) {
            if (it) {
                viewLifecycleOwner.lifecycleScope.launch {
                    requireView().findViewById<LinearLayout>(R.id.new_activity_alert_layout).visibility =
                        View.VISIBLE

                    // Each direction has its own animator resource, so a new animator is loaded
                    // rather than reversing the first one.
                    var animator = AnimatorInflater.loadAnimator(context, R.animator.new_activity_slide_up)
                    animator.setTarget(requireView().findViewById<LinearLayout>(R.id.new_activity_alert_layout))
                    animator.start()
                    animator.awaitEnd()

                    // The banner stays fully shown for 800 ms between the two slides.
                    delay(800)

                    animator = AnimatorInflater.loadAnimator(context, R.animator.new_activity_slide_down)
                    animator.setTarget(requireView().findViewById<LinearLayout>(R.id.new_activity_alert_layout))
                    animator.start()
                    animator.awaitEnd()

                    requireView().findViewById<LinearLayout>(R.id.new_activity_alert_layout).visibility =
                        View.GONE
                }
            }
        }

        // Instruction, About, Journal Card Views Collapse/Expand logic
        assignedActivityInfoViewModel.instructionCardViewCollapsed.observe(viewLifecycleOwner) {
            if (it) {
                // Show expand/collapse logic
                rotateImageClockwise(requireView().findViewById<ImageView>(R.id.instruction_chevron_imageView))
                collapseView(
                    rootViewOfTransition = requireView().findViewById<ConstraintLayout>(R.id.root_view),
                    requireView().findViewById<TextView>(R.id.instruction_content_textView)
                )
            } else {
                rotateImageCounterClockwise(requireView().findViewById<ImageView>(R.id.instruction_chevron_imageView))
                expandView(
                    rootViewOfTransition = requireView().findViewById<ConstraintLayout>(R.id.root_view),
                    viewToShow = requireView().findViewById<TextView>(R.id.instruction_content_textView)
                )
            }
        }

        // Same collapse and expand handling, applied to the about card's chevron and content.
        assignedActivityInfoViewModel.aboutCardViewCollapsed.observe(viewLifecycleOwner) {
            if (it) {
                // Show expand/collapse logic
                rotateImageClockwise(requireView().findViewById<ImageView>(R.id.about_chevron_imageView))
                collapseView(
                    rootViewOfTransition = requireView().findViewById<ConstraintLayout>(R.id.root_view),
                    viewToHide = requireView().findViewById<TextView>(R.id.about_content_textView)
                )
            } else {
                rotateImageCounterClockwise(requireView().findViewById<ImageView>(R.id.about_chevron_imageView))
                expandView(
                    rootViewOfTransition = requireView().findViewById<ConstraintLayout>(R.id.root_view),
                    viewToShow = requireView().findViewById<TextView>(R.id.about_content_textView)
                )
            }
        }

        // Same collapse and expand handling, applied to the journal privacy message.
        assignedActivityInfoViewModel.privacyCardViewCollapsed.observe(viewLifecycleOwner) {
            if (it) {
                rotateImageClockwise(requireView().findViewById<ImageView>(R.id.privacy_chevron_imageView))
                collapseView(
                    rootViewOfTransition = requireView().findViewById<ConstraintLayout>(R.id.root_view),
                    viewToHide = requireView().findViewById<NFTextView>(R.id.journal_privacy_msg_textView)
                )
            } else {
                rotateImageCounterClockwise(requireView().findViewById<ImageView>(R.id.privacy_chevron_imageView))
                expandView(
                    rootViewOfTransition = requireView().findViewById<ConstraintLayout>(R.id.root_view),
                    viewToShow = requireView().findViewById<NFTextView>(R.id.journal_privacy_msg_textView)
                )
            }
        }

        // The pair holds the skipped homework and a response. Routing to a follow-up screen
        // happens only when the second value is non-null.
        assignedActivityInfoViewModel.skippedHomeworkData.observe(viewLifecycleOwner) {
            // Route to next screen
            if (it?.second != null) {
                ActivityCompletedNavRouter.showNextScreen(
                    activity,
                    it.first,
                    it.second,
                    homeworkManager = homeworkManager
                )
            }

            // The activity finishes whether or not a next screen was routed, and also when the
            // whole pair is null.
            activity?.finish()
        }

        // Obtain next homework screen to show from ViewModel
        nfActivitiesViewModel.getNFActivitiesFlow().observe(viewLifecycleOwner) {
            // Using the when result as a receiver makes it an expression, so the compiler requires
            // a branch for every NFActivitiesFlow case.
            when (it) {
                is NFActivitiesFlow.HomeworkScreen -> {
                    // A request for the homework screen moves this navigation graph on to the
                    // decision fragment.
                    findNavController().navigate(
                        AssignedActivityInfoFragmentDirections.actionAssignedActivityInstructionFragmentToNfActivitiesDecisionFragment()
                    )
                }
                is NFActivitiesFlow.Exit -> {
                    // With confirmation the dialog takes over, and exitedWarningDialog tracks and
                    // finishes if the user leaves. Without confirmation the exit is tracked and
                    // the activity finishes at once.
                    if (it.showExitConfirmationDialog) {
                        showExitConfirmationDialog(view.context)
                    } else {
                        // Tracked the cancellation of ld flow.
                        assignedActivityInfoViewModel.trackLDExitEvent()
                        activity?.finish()
                    }
                }
                is NFActivitiesFlow.MarkHomeworkComplete -> {
                    // The loading indicator is shown before the completion request and is only
                    // updated inside the success callback.
                    NFLoadingIndicator.showLoadingIndicator(activity)

                    it.homework?.let { homework ->
                        homeworkManager.markHomeworkComplete(homework).subscribe(
                            { homeworkResponse ->
                                lifecycleScope.launch {
                                    NFLoadingIndicator.updateLoadingIndicator(
                                        LoadingIndicatorState.SUCCESS(),
                                        activity = activity,
                                        points = homeworkResponse?.points?.points_earned
                                    )

                                    // Route to next screen
                                    ActivityCompletedNavRouter.showNextScreen(
                                        activity,
                                        homework,
                                        homeworkResponse,
                                        homeworkManager = homeworkManager
                                    )

                                    activity?.finish()
                                }
                            },
                            {
                                // On failure the activity finishes with no routing and no success
                                // state.
                                activity?.finish()
                            }
                        )
                    }
                }
                is NFActivitiesFlow.SelfAssignedActivity -> {
                    // Not handled by this flow
                }
                // This case is an object, so it is matched by equality rather than with is.
                NFActivitiesFlow.AssignedActivityInfoScreen -> {
                    // Not handled by this flow
                }
            }.exhaustive
        }

        nfActivitiesViewModel.handleNextActionFromHwInstruction.observe(viewLifecycleOwner) {
            // Only true acts. It logs tap_next_activity under the legacy screen id, gives neutral
            // haptic feedback and then asks the shared view model to advance.
            if (it) {
                assignedActivityInfoViewModel.sendFirebaseEvent(
                    AnalyticEventName.activity_flow,
                    AnalyticContentType.tap_next_activity,
                    screenId = legacyScreenId
                )
                NFHapticVibration.vibrateNeutral()
                nfActivitiesViewModel.nextActionFromHwInstruction()
            }
        }

        // The pair holds an optional link and a flag. A null link does nothing, and a link opens
        // in an ACTION_VIEW intent.
        nfActivitiesViewModel.openReferralLink.observe(viewLifecycleOwner) {
            // Referral Link
            it.first?.let { link ->
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(link)
                startActivity(i)

                // When the flag is false, the flow advances right after the link opens. When it is
                // true, the flow stays on this screen.
                if (it.second.not()) nfActivitiesViewModel.nextActionFromHwInstruction()
            }
        }

        /** Click Listeners **/

        requireView().findViewById<Button>(R.id.start_button).setOnSingleClickListener {
            // Logs click_cta under screenId, then leaves the decision to startButtonClicked. The
            // fragment does not navigate directly from this click.
            assignedActivityInfoViewModel.sendFirebaseEvent(
                AnalyticEventName.click_cta,
                screenId = screenId
            )
            nfActivitiesViewModel.startButtonClicked()
        }

        // Calls the same backPressed as the system back callback in onAttach, after logging the
        // close event under the legacy screen id.
        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            assignedActivityInfoViewModel.closeButtonFirebaseEvent(screenId = legacyScreenId)
            nfActivitiesViewModel.backPressed()
        }

        // Card clicks only notify the view model. The chevron and content change when the matching
        // collapsed LiveData emits.
        requireView().findViewById<CardView>(R.id.instruction_cardView).setOnClickListener {
            assignedActivityInfoViewModel.instructionCardViewClicked()
        }

        requireView().findViewById<CardView>(R.id.about_cardView).setOnClickListener {
            assignedActivityInfoViewModel.aboutCardViewClicked()
        }

        requireView().findViewById<CardView>(R.id.journal_privacy_cardView).setOnClickListener {
            assignedActivityInfoViewModel.privacyCardViewClicked()
        }

        requireView().findViewById<TextView>(R.id.secondary_button).setOnSingleClickListener {
            // Two analytics events are sent for one skip: click_skip under screenId and tap_skip
            // under the legacy id.
            assignedActivityInfoViewModel.sendFirebaseEvent(
                AnalyticEventName.click_skip,
                screenId = screenId
            )

            assignedActivityInfoViewModel.sendFirebaseEvent(
                AnalyticEventName.activity_flow,
                AnalyticContentType.tap_skip,
                screenId = legacyScreenId
            )

            // Routing to a next screen and finishing the activity after a skip happen in the
            // skippedHomeworkData observer.
            assignedActivityInfoViewModel.skipHomework()
        }
    }

    /**
     * beginDelayedTransition must come before the visibility change so AutoTransition animates the
     * resulting layout change under the root. Called after, the change would apply instantly.
     */
    private fun collapseView(rootViewOfTransition: ViewGroup, viewToHide: View) {
        TransitionManager.beginDelayedTransition(rootViewOfTransition, AutoTransition())
        viewToHide.visibility = View.GONE

    }

    /**
     * Mirror of collapseView. It starts the transition first, then makes the view visible so it
     * animates in.
     */
    private fun expandView(rootViewOfTransition: ViewGroup, viewToShow: View) {
        TransitionManager.beginDelayedTransition(rootViewOfTransition, AutoTransition())
        viewToShow.visibility = View.VISIBLE
    }

    /**
     * Always animates from 0 to 180 degrees over 300 ms. Because the start angle is fixed, a
     * chevron already at 180 snaps to 0 before turning.
     */
    private fun rotateImageClockwise(view: View) {
        ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 180f).setDuration(300).start()
    }

    /**
     * Always animates from 180 back to 0 degrees over 300 ms, the reverse of the clockwise
     * rotation.
     */
    private fun rotateImageCounterClockwise(view: View) {
        ObjectAnimator.ofFloat(view, View.ROTATION, 180f, 0f).setDuration(300).start()
    }

    /**
     * The callback is registered with this fragment as its lifecycle owner, so it is active only
     * while the fragment is. It is created enabled, so back goes to backPressed instead of the
     * default handling.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Setup onBackPressedCallback
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    nfActivitiesViewModel.backPressed()
                }
            }
        )
    }

    /**
     * Called by the warning dialog when the user chooses to leave. It records the exit and then
     * finishes the host activity.
     */
    override fun exitedWarningDialog() {
        // Tracked the cancellation of ld flow for instruction class.
        assignedActivityInfoViewModel.trackLDExitEvent()
        activity?.finish()
    }

    /**
     * The fragment itself is passed as the listener, which ties the dialog's exit choice to
     * exitedWarningDialog.
     */
    private fun showExitConfirmationDialog(context: Context) {
        NFWarningDialog(context, this).show()
    }
}
