/*
 * Shows one survey question, chosen by the position argument, with its answers in a list. It reads
 * the questions from the SurveyViewModel shared through the host activity, so every page works on
 * the same answers. Each answer tap is forwarded back to that view model. Taps that come within
 * 600 ms of the last accepted tap are dropped.
 */
package com.mivinor.survey

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.survey.model.QuestionInfo

class SurveyPageFragment : Fragment(), SurveyAnswerClickListener {
    lateinit var surveyViewModel : SurveyViewModel

    lateinit var surveyAdapter: SurveyAnswerAdapter
    /**
     * Elapsed realtime of the last accepted tap. The starting value of 0 lets the first tap
     * through.
     */
    private var lastClickTime: Long = 0

    private fun getSurveyPosition(): Int {
        val args = arguments
        // A missing arguments bundle yields page 0, and Bundle.getInt also returns 0 for an absent
        // key.
        val position = args?.getInt("position")

        return position ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_survey_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity rather than this fragment, so all pages share one view model
        // instance.
        surveyViewModel = ViewModelProviders.of(requireActivity()).get(SurveyViewModel::class.java)
        surveyAdapter = SurveyAnswerAdapter(surveyPosition = getSurveyPosition(), surveyAnswerClickListener = this)

        // Runs again on every questionInfos update. Each run rebinds the texts and replaces the
        // list's layout manager and adapter.
        surveyViewModel.questionInfos.observe(viewLifecycleOwner) { questionInfos ->
            val questionInfo: QuestionInfo = questionInfos.get(getSurveyPosition())
            requireView().findViewById<TextView>(R.id.question_text).text = questionInfo.label

            // Hide the label helper by default and only show it if it exists
            requireView().findViewById<TextView>(R.id.helper_text).visibility = View.GONE
            questionInfo.label_helper?.let { label ->
                requireView().findViewById<TextView>(R.id.helper_text).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.helper_text).text = label
            }


            surveyAdapter.questionInfo = questionInfo
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.answer_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = surveyAdapter
        }
    }

    @Override
    override fun onResume() {
        super.onResume();
        // Runs each time this page becomes the resumed one. Under
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT in the pager adapters, that is the page currently
        // shown.
        surveyViewModel.notifyQuestionLoaded()
    }

    /**
     * Only accepted taps move lastClickTime. For example, with taps at 1000, 1400 and 1700 ms, the
     * 1400 tap is dropped and the 1700 tap passes, because 700 ms have passed since 1000.
     */
    override fun onAnswerSelected(questionNumber: Int, answer: Int, shouldUpdateList: Boolean) {
        // Ignore the selection if the last click was less than 600 ms ago
        if (SystemClock.elapsedRealtime() - lastClickTime < 600L) return
        lastClickTime = SystemClock.elapsedRealtime()

        // Perform a haptic vibration
        NFHapticVibration.vibrateNeutral()

        surveyViewModel.answerSelected(questionNumber, answer)
        if (shouldUpdateList) {
            // Redraws every row so the list reflects the new selection, but only when the caller
            // asks for it.
            surveyAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Keeps the position in the arguments, which the state pager restores when it recreates
         * the fragment.
         */
        fun newInstance(position: Int): SurveyPageFragment {
            val fragment = SurveyPageFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }

    }
}
