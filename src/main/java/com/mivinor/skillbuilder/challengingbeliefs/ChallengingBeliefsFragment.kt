/*
 * Runs a step-by-step questionnaire in a RecyclerView, with the screen state held in an
 * activity-scoped view model. The fragment builds a fixed list of question items and shows them
 * through a ConcatAdapter, followed by a bottom save section. It forwards every click, answer
 * edit, scroll stop and extra-question request to the view model. The view model's LiveData then
 * drives the screen: progress segments, button enabling, snapping, refreshing the list, exiting,
 * and reacting to the save result. The homework read from the activity intent is passed both to
 * the save call and to the completion router.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar
import com.mivinor.R
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.EmailButtonInfo
import com.mivinor.dialogs.NFWarningDialog
import com.mivinor.dialogs.NfWarningListener
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.helpers.Result
import com.mivinor.helpers.dpToPx
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.hideKeyboard
import com.mivinor.helpers.smoothSnapToPosition
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.Homework
import com.mivinor.skillbuilder.SaveButtonSkillBuilderListener
import com.mivinor.skillbuilder.SkillBuilderBottomAdapter
import com.mivinor.skillbuilder.challengingbeliefs.CBSkillBuilderItem.*
import com.mivinor.skillbuilder.challengingbeliefs.ExtraSkillBuilderQuestionItem.*
import com.mivinor.skillbuilder.challengingbeliefs.ProblematicPatternsQuestionItem.*
import com.mivinor.streak.ActivityCompletedNavRouter
import com.mivinor.views.AlphaImageButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ChallengingBeliefsFragment : Hilt_ChallengingBeliefsFragment(), CBSkillBuilderListener, SaveButtonSkillBuilderListener{
    /**
     * Scoped to the hosting activity, so any fragment of that activity that gets it through
     * activityViewModels shares the same answers and progress.
     */
    private val challengingBeliefsViewModel: ChallengingBeliefsViewModel by activityViewModels()
    private lateinit var cbSkillBuilderAdapter: ChallengingBeliefsAdapter
    private lateinit var skillBuilderBottomAdapter: SkillBuilderBottomAdapter
    /**
     * Stays null when the intent carries no homework extra; null is still passed on to
     * saveButtonClicked and showNextScreen.
     */
    private var homework: Homework? = null
    @Inject
    lateinit var homeworkManager: HomeworkManager

    /**
     * Sub-questions given to the ChallengingQuestions item, in the order listed here.
     */
    private val extraChallengingQuestions = listOf(
        EvidenceFor(), EvidenceAgainst(), Habit(), NotIncludingAllInfo(),
        AllOrNone(), Extreme(), Focused(), SourceDependable(),
        Confusing(), Feelings(), FocusedOutside()
    )

    private val problematicPatternsQuestions = listOf(
        JumpingToConclusion(), Exaggerating(), Ignoring(), OverSimplifying(),
        OverGeneralizing(), MindReading(), EmotionalReasoning()
    )

    /**
     * The main steps in display order; the adapter built from this list decides how many progress
     * segments there are.
     */
    private val challengingBeliefsSkillBuilderItems = listOf(
        Situation(), Thought(), Emotion(),
        ChallengingQuestions(moreQuestions = extraChallengingQuestions),
        ProblematicPatterns(moreQuestions = problematicPatternsQuestions),
        AlternativeThoughts(), OldThought(), PostEmotion()
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_challenging_beliefs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before the observers below, because they use the lateinit adapters that this
        // call creates. It also calls setup on the view model before any LiveData is observed.
        setupRecyclerViewWithProgressBar()
        // A missing extra gives null through the nullable cast, but an extra of another
        // serializable type would throw ClassCastException.
        homework = activity?.intent?.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?

        view.findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            challengingBeliefsViewModel.close()
        }

        view.findViewById<AlphaImageButton>(R.id.previous_button).setOnClickListener {
            challengingBeliefsViewModel.previousButtonClicked()
        }

        view.findViewById<AlphaImageButton>(R.id.next_button).setOnClickListener {
            challengingBeliefsViewModel.nextButtonClicked()
        }

        // For example, a value of 3 fills three segments and shows "3" next to the total set in
        // progress_size_text.
        challengingBeliefsViewModel.progressCount.observe(viewLifecycleOwner) {
            view.findViewById<SegmentedProgressBar>(R.id.progress_bar).setCompletedSegments(it)
            view.findViewById<TextView>(R.id.current_progress_text).text = "$it"
        }

        challengingBeliefsViewModel.enableNextButton.observe(viewLifecycleOwner) {
            view.findViewById<AlphaImageButton>(R.id.next_button).isEnabled = it

        }

        challengingBeliefsViewModel.enablePreviousButton.observe(viewLifecycleOwner) {
            view.findViewById<AlphaImageButton>(R.id.previous_button).isEnabled = it
        }

        challengingBeliefsViewModel.listPositionToSnapTo.observe(viewLifecycleOwner) {
            view.findViewById<RecyclerView>(R.id.recycler_view).smoothSnapToPosition(it)
        }

        challengingBeliefsViewModel.enableSaveButton.observe(viewLifecycleOwner) {
            skillBuilderBottomAdapter.updateSaveButton(it)
        }

        // The payload is ignored and the whole list is rebound, because the changed item is not
        // identified.
        challengingBeliefsViewModel.updatesToExtraQuestions.observe(viewLifecycleOwner) {
            cbSkillBuilderAdapter.notifyDataSetChanged()
        }

        // When true and the fragment is attached, the activity finishes only after the warning
        // dialog reports exitedWarningDialog. When false, or when detached, it finishes at once.
        challengingBeliefsViewModel.exitWithDialog.observe(viewLifecycleOwner) {
            if (it && context != null) NFWarningDialog(requireContext(), object : NfWarningListener {
                override fun exitedWarningDialog() {
                    activity?.finish()
                }
            }).show()
            else activity?.finish()
        }

        // On Error the user stays on the screen with a try-again button and an email option. On
        // Success a coroutine sets the loading indicator to success with the points earned
        // (possibly null), routes to the next screen, and only then finishes the activity.
        challengingBeliefsViewModel.postApiResult.observe(viewLifecycleOwner) {
            when (it) {
                is com.mivinor.helpers.Result.Error -> {
                    context?.let { context ->
                        PopupModalDialog(
                            activityContext = context,
                            title = getString(R.string.challenging_beliefs_answers_not_saved),
                            subtitle = getString(R.string.challenging_beliefs_fragment_error_message),
                            primaryButtonInfo = ButtonInfo(getString(R.string.challenging_beliefs_fragment_try_again)),
                            secondaryButtonInfo = EmailButtonInfo(activity)
                        ).show()
                    }
                }
                is com.mivinor.helpers.Result.Success -> lifecycleScope.launch {
                    val challengingBeliefsResponse = it.value
                    NFLoadingIndicator.updateLoadingIndicator(
                        state = LoadingIndicatorState.SUCCESS(),
                        activity = activity,
                        points = challengingBeliefsResponse.points?.points_earned)

                    ActivityCompletedNavRouter.showNextScreen(
                        activity = activity,
                        currentHomework = homework,
                        completedHomeworkResponse = challengingBeliefsResponse,
                        homeworkManager = homeworkManager)

                    activity?.finish()
                }.exhaustive
            }
        }
    }

    /**
     * The request goes to the view model first, then the keyboard is hidden and the loading
     * indicator is shown. The postApiResult Success branch later moves that indicator to its
     * success state.
     */
    override fun saveButtonClicked() {
        challengingBeliefsViewModel.saveButtonClicked(homework)
        requireView().findViewById<AlphaImageButton>(R.id.next_button).hideKeyboard()
        NFLoadingIndicator.showLoadingIndicator(activity)
    }

    override fun answerUpdated(cbSkillBuilderItem: CBSkillBuilderItem, charSequence: CharSequence)
        = challengingBeliefsViewModel.answerUpdated(cbSkillBuilderItem, charSequence)

    /**
     * The view model records the item and position before the extra-question fragment is added
     * over fragment_container. addToBackStack lets Back pop it and play the reverse slide
     * animations.
     */
    override fun displayMoreQuestions(cbSkillBuilderItem: CBSkillBuilderItem, position: Int) {
        challengingBeliefsViewModel.displayMoreQuestions(cbSkillBuilderItem, position)
        activity?.let {
            val ft = it.supportFragmentManager?.beginTransaction()
            ft?.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            ft?.add(R.id.fragment_container, ChallengingBeliefsExtraQuestionFragment())?.addToBackStack(null)?.commit()
        }
    }

    private fun setupRecyclerViewWithProgressBar() {
        cbSkillBuilderAdapter = ChallengingBeliefsAdapter(this, challengingBeliefsSkillBuilderItems)
        skillBuilderBottomAdapter = SkillBuilderBottomAdapter(this)
        val concatAdapter = ConcatAdapter(cbSkillBuilderAdapter, skillBuilderBottomAdapter)
        // Taken from the question adapter alone, so the bottom save row is not counted as a
        // progress segment or passed to setup.
        val itemCount = cbSkillBuilderAdapter.itemCount
        challengingBeliefsViewModel.setup(itemCount, challengingBeliefsSkillBuilderItems)
        requireView().findViewById<SegmentedProgressBar>(R.id.progress_bar).segmentCount = itemCount
        requireView().findViewById<TextView>(R.id.progress_size_text).text = "$itemCount"
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = concatAdapter
        }

        // The position is reported only when scrolling comes to rest, so the view model gets one
        // update per scroll instead of one per frame.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Positions here come from the ConcatAdapter, so question items keep their own
                    // indices because they come first. This can be RecyclerView.NO_POSITION (-1)
                    // when no item is visible.
                    challengingBeliefsViewModel.scrollPositionChanged((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A dy of zero or less (no movement or scrolling up) flattens the header.
                // Scrolling down raises it to 5 dp converted with dpToPx, but only while a context
                // is attached.
                if (dy < 1) {
                    requireView().findViewById<ConstraintLayout>(R.id.header_layout).elevation = 0f
                }else{
                    context?.let{
                        requireView().findViewById<ConstraintLayout>(R.id.header_layout).elevation = 5f.dpToPx(it).toFloat()}
                }
            }
        })
    }
}
