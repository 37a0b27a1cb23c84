/*
 * Shows a question's answer choices in a RecyclerView, either as one tappable card per choice or,
 * for DROP_DOWN questions, as a single row holding a spinner. getItemViewType, getItemCount and
 * onBindViewHolder each branch on questionInfo.inputType, so they must stay in step: DROP_DOWN
 * gives one SpinnerViewHolder, anything else gives one SurveyAnswerViewHolder per choice. Both
 * paths report the chosen choice's index and value to the listener, but only card taps ask for a
 * data-set refresh.
 */
package com.mivinor.survey

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.adapters.NFDropDownAdapter
import com.mivinor.helpers.dpToPx
import com.mivinor.survey.model.QuestionInfo
import com.mivinor.survey.model.SurveyInputType
import com.mivinor.views.NFSpinner

/**
 * A null questionInfo gives zero items, so nothing is bound.
 */
class SurveyAnswerAdapter(
    var questionInfo: QuestionInfo? = null,
    val surveyPosition: Int,
    val surveyAnswerClickListener: SurveyAnswerClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    class SurveyAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val answerText: TextView = itemView.findViewById(R.id.answer_text)
        private val cardView: CardView = itemView.findViewById(R.id.card_view_answer)
        private val backgroundLayout: ConstraintLayout =
            itemView.findViewById(R.id.answer_background_layout)
        private val answerIcon: ImageView = itemView.findViewById(R.id.answer_icon)


        fun bind(
            questionInfo: QuestionInfo,
            position: Int,
            surveyAnswerClickListener: SurveyAnswerClickListener?
        ) {
            answerText.text = questionInfo.answer_choices[position].label

            // A null userSelectedAnswerPosition counts as unselected; otherwise only the row whose
            // position matches is highlighted.
            val answerSelected = questionInfo.userSelectedAnswerPosition?.let {
                it == position
            } ?: run {
                false
            }

            if (answerSelected) {
                cardView.elevation = 0f
                backgroundLayout.background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.survey_answer_selected
                    )
                answerIcon.setImageResource(R.drawable.ic_on)
                // The selected description wraps the answer label in a format string, so screen
                // readers can announce the selection.
                cardView.contentDescription =
                    itemView.context.getString(
                        R.string.survey_answer_adapter_selected_description,
                        answerText.text.toString()
                    )
            } else {
                // Holders are recycled, so the unselected branch must reset the elevation to 5dp
                // in pixels, the background and the icon that a previously selected row may have
                // set.
                cardView.elevation = dpToPx(5f, itemView.context).toFloat()
                backgroundLayout.background = null
                answerIcon.setImageResource(R.drawable.ic_off)
                cardView.contentDescription = answerText.text.toString()
            }

            // Card taps pass true for callNotifyDataSetChanged, while the spinner path passes
            // false.
            itemView.setOnClickListener {
                surveyAnswerClickListener?.onAnswerSelected(
                    position,
                    questionInfo.answer_choices[position].value,
                    true
                )
            }
        }
    }

    inner class SpinnerViewHolder(view: View): RecyclerView.ViewHolder(view)

    /**
     * The view type is itself a layout resource id, so the comparison picks which layout to
     * inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == R.layout.item_survey_answer_dropdown) {
            SpinnerViewHolder(inflate(parent, R.layout.item_survey_answer_dropdown))
        } else {
            SurveyAnswerViewHolder(inflate(parent, R.layout.item_survey_answer))
        }

    /**
     * DEFAULT and null fall back to the card layout, the same as RADIO.
     */
    override fun getItemViewType(position: Int): Int = when (questionInfo?.inputType) {
        SurveyInputType.RADIO -> R.layout.item_survey_answer
        SurveyInputType.DROP_DOWN -> R.layout.item_survey_answer_dropdown
        SurveyInputType.DEFAULT -> R.layout.item_survey_answer
        null -> R.layout.item_survey_answer
    }

    /**
     * With 4 choices, RADIO gives 4 rows, while DROP_DOWN gives 1 spinner row.
     */
    override fun getItemCount(): Int =
        if (questionInfo?.inputType == SurveyInputType.DROP_DOWN) {
            1
        } else {
            questionInfo?.answer_choices?.size ?: 0
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        questionInfo?.let {
            if (it.inputType == SurveyInputType.DROP_DOWN) {
                // The casts rely on getItemViewType having chosen the holder from the same
                // inputType.
                bindSpinner(holder as SpinnerViewHolder, it)
            } else {
                (holder as SurveyAnswerViewHolder).bind(it, position, surveyAnswerClickListener)
            }
        }
    }

    private fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
    }

    private fun bindSpinner(
        viewHolder: SpinnerViewHolder,
        questionInfo: QuestionInfo
    ) {
        val labels = questionInfo.answer_choices.map { it.label }.toMutableList()
        // The hint placed at index 0 shifts every choice down one: choices A, B, C become Select,
        // A, B, C.
        labels.add(0, viewHolder.itemView.context.getString(R.string.select))

        val nfDropDownAdapter = NFDropDownAdapter(
            viewHolder.itemView.context,
            R.layout.item_survey_answer_dropdown,
            labels.toTypedArray(),
            hasHint = true
        )
        viewHolder.itemView.findViewById<NFSpinner>(R.id.spinner).onSurveyItemSelectedListener =
            object : NFSpinner.OnSurveyItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The stored position still counts the hint, so it matches the adapter's label
                    // array.
                    nfDropDownAdapter.selectedItemPosition = position
                    // Position 0 is the hint and reports nothing; spinner position 2 maps back to
                    // choice index 1.
                    if (position > 0) {
                        val handler = Handler(Looper.getMainLooper())
                        // The callback is delivered 250 ms later on the main looper, not during
                        // the selection event itself.
                        handler.postDelayed({
                            surveyAnswerClickListener?.onAnswerSelected(
                                position - 1,
                                questionInfo.answer_choices[position - 1].value, false
                            )
                        }, 250)
                    }
                }

            }
        nfDropDownAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        viewHolder.itemView.findViewById<NFSpinner>(R.id.spinner).adapter = nfDropDownAdapter
        // The same adapter also receives the spinner's open and close events.
        viewHolder.itemView.findViewById<NFSpinner>(R.id.spinner).setSpinnerEventsListener(nfDropDownAdapter)
    }
}
