/*
 * Hosts the survey question pager and reacts to SurveyViewModel, which is shared with the
 * activity. onViewCreated binds the views and wires the previous, next and close buttons to the
 * view model, then subscribeUi observes its LiveData. A homework emission calls getSurvey, and a
 * survey map builds a pager adapter. Progress emissions move the pager and progress bar after a
 * short delay, and a Continue result navigates to the continuation screen. While the fragment is
 * resumed, it hides the header and bottom buttons whenever the soft keyboard takes up the screen.
 */
package com.mivinor.survey

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.Utils
import com.mivinor.helpers.dpToPx
import com.mivinor.views.AlphaImageButton
import com.mivinor.views.CoverView
import com.mivinor.views.DisablableViewPager
import dagger.hilt.android.AndroidEntryPoint

/**
 * Passed to enableFixedSpeedScrolling whenever a pager adapter is set, so every page change
 * animates at this speed.
 */
const val SURVEY_SCROLL_SPEED = 600

/**
 * The fragment itself is the OnGlobalLayoutListener, so the same instance can be added in onResume
 * and removed in onPause.
 */
@AndroidEntryPoint
class HomeworkSurveyFragment : Hilt_HomeworkSurveyFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /* Member properties */

    lateinit var promptText: TextView
    /**
     * Every lateinit view here is assigned in onViewCreated; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressTextLayout: LinearLayout
    lateinit var surveyViewPager: DisablableViewPager
    lateinit var progressBar: SegmentedProgressBar
    lateinit var previousButton: AlphaImageButton
    lateinit var nextButton: AlphaImageButton
    lateinit var closeButton: ImageButton
    lateinit var currentProgressText: TextView

    // Delay before showing changes in text and pager.
    private var delayToDisplayMS: Long = 250
    private val surveyViewModel: SurveyViewModel by activityViewModels()

    /* Lifecycle methods */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_homework_survey, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Analytics
        surveyViewModel.sendSurveyFirebaseEvent(
            AnalyticEventName.activity_flow_activity,
            AnalyticContentType.view_activity,
            "activity"
        )
        progressTextLayout = view.findViewById(R.id.progress_text_layout)
        promptText = view.findViewById(R.id.prompt_text)
        surveyViewPager = view.findViewById(R.id.view_pager)
        progressBar = view.findViewById(R.id.survey_progress_bar)
        previousButton = view.findViewById(R.id.previous_button)
        nextButton = view.findViewById(R.id.next_button)
        // Off until the question on screen is answered (enableNextButton); an ImageButton has no android:enabled.
        nextButton.isEnabled = false
        closeButton = view.findViewById(R.id.close_button)

        previousButton.setOnClickListener {
            surveyViewModel.previousButtonClicked()
        }

        nextButton.setOnClickListener {
            surveyViewModel.nextButtonClicked()
        }

        closeButton.setOnClickListener {
            // As this is called from X (cancel) button
            surveyViewModel.backPressed()
        }

        currentProgressText = view.findViewById(R.id.current_progress_text)
        // Header elevation follows scrolling: 0 at the top, and 5dp converted to pixels once
        // content scrolls under it.
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout)
            .setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY == 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.header_layout).elevation = 0F
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.header_layout).elevation =
                        dpToPx(5F, requireContext()).toFloat()
                }
            }

        // Observers are registered after all views are bound, because their callbacks write to
        // those properties.
        subscribeUi()
    }

    override fun onResume() {
        super.onResume()
        // Added on each resume and removed in onPause, so keyboard handling runs only while the
        // fragment is resumed and the listener is never registered twice.
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout).viewTreeObserver.addOnGlobalLayoutListener(
            this
        )
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout).viewTreeObserver.removeOnGlobalLayoutListener(
            this
        )
    }

    /* Override methods */

    override fun onGlobalLayout() {
        // Keyboard height is estimated as the root view height minus the bottom of the visible
        // window frame. For example, a root of 2000 px with a frame bottom of 1200 px gives 800
        // px, which is above 15% (300 px), so the header, the bottom buttons and the shadow are
        // hidden. A frame bottom of 1950 px gives 50 px, and they are shown.
        val r = Rect()
        //r will be populated with the coordinates of your view that area still visible.
        requireView().findViewById<NestedScrollView>(R.id.scroll_layout)
            .getWindowVisibleDisplayFrame(r)
        val screenHeight =
            requireView().findViewById<NestedScrollView>(R.id.scroll_layout).rootView.height
        val keypadHeight =
            screenHeight - r.bottom

        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
            // keyboard is opened
            requireView().findViewById<ConstraintLayout>(R.id.header_layout).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.bottom_button_layout).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.GONE
        } else {
            // keyboard is closed
            requireView().findViewById<ConstraintLayout>(R.id.header_layout).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.bottom_button_layout).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility = View.VISIBLE
        }
    }

    /* Private methods */

    // When the data changes on the view model
    private fun subscribeUi() = with(surveyViewModel) {
        // Trigger the get survey once the homework is posted
        homeworkLiveData.observe(viewLifecycleOwner) {
            // The survey is fetched on every homeworkLiveData emission. A recreated view also gets the
            // latest value again, because LiveData redelivers it to a new observer.
            getSurvey()
        }
        // Each error emission shows a long toast; the emitted value itself is ignored.
        networkError.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.something_went_wrong, Toast.LENGTH_LONG).show()
        }
        // After each question load, a focus event is sent to the prompt 250 ms later.
        notifyQuestionLoaded.observe(viewLifecycleOwner) {
            Handler().postDelayed({
                promptText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 250)
        }
        // The checkpoint map builds a SurveyInitialPagerAdapter from only the prompt and the
        // screen count. If either key is missing or has the wrong type, the assertion branch runs
        // and the pager is left untouched.
        surveyMapWithCheckPoint.observe(viewLifecycleOwner) { map ->
            if (map[SurveyKey.PROMPT] is String &&
                map[SurveyKey.NUM_OF_SCREENS] is Int
            ) {
                val prompt = (map[SurveyKey.PROMPT] as String)
                val numOfScreens = (map[SurveyKey.NUM_OF_SCREENS] as Int)

                promptText.text = prompt
                requireView().findViewById<TextView>(R.id.progress_size_text).text =
                    numOfScreens.toString()
                // The segment count matches the number of pages, so the progress observer can mark
                // one segment per question.
                progressBar.setSegmentCount(numOfScreens)
                val adapter = SurveyInitialPagerAdapter(numOfScreens, childFragmentManager)
                surveyViewPager.adapter = adapter
                // Swiping is off, so pages change only through setCurrentItem calls from the
                // progress and submission observers.
                surveyViewPager.setPagingEnabled(false)
                surveyViewPager.enableFixedSpeedScrolling(SURVEY_SCROLL_SPEED)
            } else {
                Utils.assertThisShouldNeverBeCalled("Failing type checks")
            }
        }
        // The full survey map also needs the comment flag and the checkpoint index, which
        // SurveyPagerAdapter receives. Its adapter replaces any adapter set earlier from either
        // map.
        surveyMap.observe(viewLifecycleOwner) { map ->
            if (map[SurveyKey.PROMPT] is String &&
                map[SurveyKey.NUM_OF_SCREENS] is Int &&
                map[SurveyKey.COMMENT_ENABLED] is Boolean &&
                map[SurveyKey.CHECKPOINT_INDEX] is Int
            ) {
                val prompt = (map[SurveyKey.PROMPT] as String)
                val numOfScreens = (map[SurveyKey.NUM_OF_SCREENS] as Int)
                val commentEnabled = (map[SurveyKey.COMMENT_ENABLED] as Boolean)
                val checkPointIndex = (map[SurveyKey.CHECKPOINT_INDEX] as Int)


                promptText.text = prompt
                requireView().findViewById<TextView>(R.id.progress_size_text).text =
                    numOfScreens.toString()
                progressBar.setSegmentCount(numOfScreens)
                val adapter =
                    SurveyPagerAdapter(numOfScreens, commentEnabled, checkPointIndex, childFragmentManager)

                surveyViewPager.adapter = adapter
                surveyViewPager.setPagingEnabled(false)
                surveyViewPager.enableFixedSpeedScrolling(SURVEY_SCROLL_SPEED)
            } else {
                Utils.assertThisShouldNeverBeCalled("Failing type checks")
            }
        }
        // Continue opens the continuation screen, and AlmostDone jumps the pager straight to its
        // index; Error gets no handling in this observer.
        postSurveyInitialSubmission.observe(viewLifecycleOwner) {
            if (it is PostSurveyInitialSubmission.Continue) {
                findNavController().navigate(R.id.action_homeworkSurveyFragment_to_continueSurveyInstructionFragment)
            } else if (it is PostSurveyInitialSubmission.AlmostDone) {
                surveyViewPager.setCurrentItem(it.index, true)
            }
        }

        // The update runs after delayToDisplayMS. The view null check stops it from touching views
        // that were destroyed during that delay.
        surveyProgress.observe(viewLifecycleOwner) { currentProgress ->
            Handler().postDelayed({
                if (view == null) return@postDelayed
                surveyViewPager.setCurrentItem(currentProgress, true)
                // Progress is zero-based, while the segments and the shown count are one-based:
                // progress 0 marks one segment and shows 1.
                val currentSegments = currentProgress + 1
                progressBar.setCompletedSegments(currentSegments)
                questionInfos.observe(viewLifecycleOwner) {
                    // The prompt is read from questionInfos at actualSurveyPosition rather than at
                    // currentProgress. A position outside the list, or a null prompt, leaves the
                    // current text in place.
                    if (actualSurveyPosition < it.size) {
                        it[actualSurveyPosition].prompt?.let { prompt ->
                            promptText.text = prompt
                        }
                    }
                }
                currentProgressText.text = currentSegments.toString()
            }, delayToDisplayMS)


        }

        enablePreviousButton.observe(viewLifecycleOwner) { enable ->
            previousButton.isEnabled = enable
        }

        enableNextButton.observe(viewLifecycleOwner) { enable ->
            nextButton.isEnabled = enable
        }

        // Applied after delayToDisplayMS, the same delay the progress observer uses, so the prompt
        // appears or disappears together with the page change.
        hideSurveyPrompt.observe(viewLifecycleOwner) { hide ->
            Handler().postDelayed({
                promptText.visibility = if (hide) View.GONE else View.VISIBLE
            }, delayToDisplayMS)
        }

        // The progress bar and the progress text are always hidden or shown together, after the
        // same delay.
        hideProgress.observe(viewLifecycleOwner) { hide ->
            Handler().postDelayed({
                if (hide) {
                    progressBar.visibility = View.GONE
                    progressTextLayout.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressTextLayout.visibility = View.VISIBLE
                }
            }, delayToDisplayMS)
        }

        // When true, the cover is shown over the hosting activity; when false, it is hidden.
        displayCover.observe(viewLifecycleOwner) { cover ->
            if (cover) {
                CoverView.show(activity)
            } else {
                CoverView.hide()
            }
        }
    }
}
