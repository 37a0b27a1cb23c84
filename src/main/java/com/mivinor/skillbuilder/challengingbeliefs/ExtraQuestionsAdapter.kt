/*
 * Shows the extra challenging-beliefs questions as a RecyclerView list. Each row gets the
 * question's title and an indicator for whether it has an entry, and has a separator line except
 * on the last row. Tapping a row reports the shared CBSkillBuilderItem and the row's position to
 * the listener. The adapter reads the list it was given and keeps no state of its own.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R

class ExtraQuestionsAdapter(val questions: List<ExtraSkillBuilderQuestionInterface>,
                            val cbSkillBuilderItem: CBSkillBuilderItem,
                            val listener: CBSkillBuilderListener) :
    RecyclerView.Adapter<ExtraQuestionsAdapter.QuestionsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_extra_challenging_beliefs_question, parent, false)
        return QuestionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionsViewHolder, position: Int) {
        // Holders are never reused, so a separator hidden on the last row is not carried over to
        // another row, because bind never sets it back to visible.
        holder.setIsRecyclable(false)
        holder.bind(questions, position, cbSkillBuilderItem, listener)
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    class QuestionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
        private val separatorView: View = itemView.findViewById(R.id.separator_view)
        private val entryIndicator: ImageView = itemView.findViewById(R.id.image_view)


        /**
         * Reads the question by position from the full list, because the list size is also needed
         * to find the last row.
         */
        fun bind(extraChallengingBeliefsQuestions: List<ExtraSkillBuilderQuestionInterface>,
                 position: Int,
                 cbSkillBuilderItem: CBSkillBuilderItem,
                 listener: CBSkillBuilderListener) = with(itemView) {
            val question = extraChallengingBeliefsQuestions[position]
            titleTextView.text = question.title

            // Arrow for unanswered questions, filled circle for answered ones
            if (question.entry == null || question.entry!!.isEmpty()) {
                entryIndicator.setImageResource(R.drawable.ic_right_arrow_gray)
            } else {
                entryIndicator.setImageResource(R.drawable.ic_circle_fill)
            }

            // Only the final row loses its separator. For example, with 3 questions, position 2
            // matches 3 - 1.
            if (extraChallengingBeliefsQuestions.size - 1 == position) {
                separatorView.visibility = View.GONE
            }

            // Captures the bound position, so the listener receives the index into questions that
            // the row showed.
            itemView.setOnClickListener {
                listener.displayMoreQuestions(cbSkillBuilderItem, position)
            }
        }
    }
}
