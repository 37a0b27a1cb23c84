/*
 * Binds one page of the worksheet that carries nested questions: it shows the item's title and
 * content and fills an inner vertical list with its extra questions. The listener is passed down
 * to ExtraQuestionsAdapter, together with the parent item.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.Utils
import com.mivinor.views.NFTextView

class ExtraChallengingBeliefsQuestionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    private val contentTextView: NFTextView = itemView.findViewById(R.id.content_text_view)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)

    fun bind(
        skillBuilderItems: List<CBSkillBuilderItem>,
        position: Int,
        listener: CBSkillBuilderListener
    ) {
        // Indexing throws if the position lies outside the list.
        val skillBuilderItem: CBSkillBuilderItem = skillBuilderItems[position]

        titleTextView.text = skillBuilderItem.title
        contentTextView.text = skillBuilderItem.content

        val extraQuestions = skillBuilderItem.moreQuestions
        // A page of this type is expected to have extra questions, so a null list is reported and
        // the inner list is left unbound.
        if (extraQuestions == null) {
            Utils.assertThisShouldNeverBeCalled("moreQuestions should never be null here")
            return
        }

        val adapter = ExtraQuestionsAdapter(
            extraQuestions,
            skillBuilderItem,
            listener
        )
        // A new adapter and layout manager are created on each bind, so a recycled holder does not
        // keep the questions of another item.
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
        recyclerView.adapter = adapter
    }
}
