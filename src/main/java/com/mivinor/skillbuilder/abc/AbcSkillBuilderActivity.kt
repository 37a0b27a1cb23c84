/*
 * Runs a five-question ABC exercise on one vertical RecyclerView. The question items come first,
 * followed by a bottom row holding the save button. User actions (button clicks, answer edits,
 * scroll settling, save) are forwarded to AbcSkillBuilderViewModel, and its LiveData flows back to
 * drive the progress bar, button enablement, list snapping and exiting. After save, the loading
 * indicator shows until postApiResult arrives; then it either offers a retry popup or routes to
 * the next screen and finishes. setupRecyclerViewWithProgressBar must run before the observers are
 * registered, because it assigns the lateinit bottom adapter that the enableSaveButton observer
 * uses.
 */
package com.mivinor.skillbuilder.abc

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.mivinor.skillbuilder.SkillBuilderListener
import com.mivinor.streak.ActivityCompletedNavRouter
import com.mivinor.views.AlphaImageButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AbcSkillBuilderActivity : Hilt_AbcSkillBuilderActivity(), SkillBuilderListener, SaveButtonSkillBuilderListener {

    /**
     * Injected by Hilt; used only to hand to ActivityCompletedNavRouter after a successful save.
     */
    @Inject
    lateinit var homeworkManager: HomeworkManager

    private val abcSkillBuilderViewModel: AbcSkillBuilderViewModel by viewModels()
    /**
     * Assigned in setupRecyclerViewWithProgressBar; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var skillBuilderBottomAdapter: SkillBuilderBottomAdapter
    /**
     * Read from the intent extra in onCreate and stays null when the extra is absent; it is passed
     * both to the view model on save and to the router on success.
     */
    var homework: Homework? = null

    /**
     * The fixed question order; its size (5) sets the progress segment count, the total label and
     * the view model setup, and the same list instance is given to the question adapter.
     */
    private val abcSkillBuilderItems = listOf(
        AbcSkillBuilderItem.ActivatingEvent(),
        AbcSkillBuilderItem.Belief(),
        AbcSkillBuilderItem.Consequence(),
        AbcSkillBuilderItem.BeliefRealistic(),
        AbcSkillBuilderItem.NotesForFuture(),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abc_skill_builder)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        // The nullable cast yields null for a missing extra but throws ClassCastException if the
        // extra holds another type.
        homework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?

        setupRecyclerViewWithProgressBar()

        findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            // Does not finish directly; finishing happens in the exitWithDialog observer once the
            // view model posts a value.
            abcSkillBuilderViewModel.close()
        }

        findViewById<AlphaImageButton>(R.id.previous_button).setOnClickListener {
            abcSkillBuilderViewModel.previousButtonClicked()
        }

        findViewById<AlphaImageButton>(R.id.next_button).setOnClickListener {
            abcSkillBuilderViewModel.nextButtonClicked()
        }

        // One value drives both views, e.g. 3 fills three of the five segments and shows "3" next
        // to the total "5" written during setup.
        abcSkillBuilderViewModel.progressCount.observe(this) { progressCount ->
            findViewById<SegmentedProgressBar>(R.id.progress_bar).apply {
                setCompletedSegments(progressCount)
            }
            findViewById<TextView>(R.id.current_progress_text).text = progressCount.toString()
        }

        abcSkillBuilderViewModel.enableNextButton.observe(this) { enableButton ->
            findViewById<AlphaImageButton>(R.id.next_button).apply {
                isEnabled = enableButton
            }
        }

        abcSkillBuilderViewModel.enablePreviousButton.observe(this) { enableButton ->
            findViewById<AlphaImageButton>(R.id.previous_button).apply {
                isEnabled = enableButton
            }
        }

        // Scrolls the list to the position the view model asks for, such as the next or previous
        // question after a button click.
        abcSkillBuilderViewModel.getListPositionToSnapTo().observe(this) { position ->
            findViewById<RecyclerView>(R.id.recycler_view).smoothSnapToPosition(position)
        }

        abcSkillBuilderViewModel.enableSaveButton.observe(this) { enableSaveButton ->
            skillBuilderBottomAdapter.updateSaveButton(enableSaveButton)
        }

        // True routes the exit through the warning dialog, which finishes only via its exit
        // callback; false finishes at once.
        abcSkillBuilderViewModel.exitWithDialog.observe(this) { exitWithDialog ->
            if (exitWithDialog) {
                NFWarningDialog(this@AbcSkillBuilderActivity, object : NfWarningListener {
                    override fun exitedWarningDialog() {
                        finish()
                    }
                }).show()
            } else {
                finish()
            }
        }

        // Arrives after saveButtonClicked started the save, while the loading indicator from that
        // call is still showing.
        abcSkillBuilderViewModel.postApiResult.observe(this) { apiResult ->
            when (apiResult) {
                is Result.Error -> {
                    // Launched in lifecycleScope, so the work is cancelled if the activity is
                    // destroyed first.
                    lifecycleScope.launch {
                        NFLoadingIndicator.updateLoadingIndicator(
                            LoadingIndicatorState.FAILURE,
                            this@AbcSkillBuilderActivity
                        )
                        // The popup offers a try-again button and an email option; the activity
                        // stays open so answers are kept.
                        PopupModalDialog(
                            activityContext = this@AbcSkillBuilderActivity,
                            title = getString(R.string.abc_skill_builder_activity_answers_not_saved),
                            subtitle = getString(R.string.abc_skill_builder_activity_error_saving),
                            primaryButtonInfo = ButtonInfo(getString(R.string.abc_skill_builder_activity_try_again)),
                            secondaryButtonInfo = EmailButtonInfo(this@AbcSkillBuilderActivity),
                        ).show()
                    }
                }
                is Result.Success -> {
                    val completedHomeworkResponse = apiResult.value
                    // Loading Screen
                    lifecycleScope.launch {
                        // points_earned is null when the response carries no points object.
                        NFLoadingIndicator.updateLoadingIndicator(
                            state = LoadingIndicatorState.SUCCESS(),
                            activity = this@AbcSkillBuilderActivity,
                            points = completedHomeworkResponse.points?.points_earned,
                        )

                        ActivityCompletedNavRouter.showNextScreen(
                            activity = this@AbcSkillBuilderActivity,
                            currentHomework = homework,
                            completedHomeworkResponse = completedHomeworkResponse,
                            homeworkManager = homeworkManager,
                        )
                        // Runs in the same coroutine after showNextScreen returns, so routing is
                        // set up before this screen closes.
                        finish()
                    }.exhaustive
                }
            }
        }
    }

    /**
     * Starts the save with the current homework, which may be null. It then hides the keyboard
     * through the next button's view and shows the loading indicator, which the postApiResult
     * observer later resolves.
     */
    override fun saveButtonClicked() {
        abcSkillBuilderViewModel.saveButtonClicked(homework)
        findViewById<AlphaImageButton>(R.id.next_button).apply {
            hideKeyboard()
        }

        NFLoadingIndicator.showLoadingIndicator(this)
    }

    /**
     * The user has updated their answer; pass the updated abcItems to the view model.
     */
    override fun answerUpdated(abcSkillBuilderItems: List<AbcSkillBuilderItem>) {
        abcSkillBuilderViewModel.answerUpdated(abcSkillBuilderItems)
    }

    /**
     * Setup the recyclerview that handles the ability to scroll between questions and update the progress bar while scrolling.
     */
    private fun setupRecyclerViewWithProgressBar() {
        // Setup the views
        val abcSkillBuilderAdapter = AbcSkillBuilderAdapter(abcSkillBuilderItems, this@AbcSkillBuilderActivity)
        // Placed after the questions in the ConcatAdapter, so its row sits at position
        // abcSkillBuilderItems.size (5).
        val skillBuilderEmptyAdapter = SkillBuilderBottomAdapter(this@AbcSkillBuilderActivity)
        skillBuilderBottomAdapter = skillBuilderEmptyAdapter
        val concatAdapter = ConcatAdapter(abcSkillBuilderAdapter, skillBuilderEmptyAdapter)

        // Setup the progress bar with the correct values
        abcSkillBuilderViewModel.setup(abcSkillBuilderItems.size)
        findViewById<SegmentedProgressBar>(R.id.progress_bar).setSegmentCount(abcSkillBuilderItems.size)
        findViewById<TextView>(R.id.progress_size_text).text = abcSkillBuilderItems.size.toString()

        // Setup the recyclerview
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = concatAdapter
        }

        // Handle updating the progress when the scroll position changes
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reports only when scrolling settles, so progress updates once per stop rather
                // than per pixel. findFirstVisibleItemPosition returns RecyclerView.NO_POSITION
                // (-1) when nothing is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val scrollPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    abcSkillBuilderViewModel.scrollPositionChanged(scrollPosition)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Zero or upward scroll deltas flatten the header; any downward scroll adds a 5dp
                // shadow, even when the list is near the top.
                if (dy < 1) {
                    findViewById<ConstraintLayout>(R.id.header_layout).elevation = 0f
                } else {
                    findViewById<ConstraintLayout>(R.id.header_layout).elevation = dpToPx(5f, this@AbcSkillBuilderActivity).toFloat()
                }
            }
        })
    }

    companion object {
        const val SCREEN_ID = "abc"
    }
}
