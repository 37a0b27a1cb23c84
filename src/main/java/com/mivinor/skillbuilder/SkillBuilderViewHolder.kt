/*
 * Binds one skill builder prompt row: the item at the given position supplies the title, optional
 * content and input hint, and each edit to the text is written back into that same item.
 */
package com.mivinor.skillbuilder

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.setOnTextChangeListenerCharSequence
import com.mivinor.skillbuilder.abc.AbcSkillBuilderItem
import com.mivinor.views.NFTextView

class SkillBuilderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    private val contentTextView: NFTextView = itemView.findViewById(R.id.content_text_view)
    private val editText: EditText = itemView.findViewById(R.id.edit_text)
    fun bind(
        abcSkillBuilderItems: List<AbcSkillBuilderItem>,
        position: Int,
        listener: SkillBuilderListener
    ) {
        val abcSkillBuilderItem = abcSkillBuilderItems[position]
        titleTextView.text = abcSkillBuilderItem.title
        // A null content hides the content view with GONE so the row takes no space for it;
        // otherwise the text is set and the view is shown.
        abcSkillBuilderItem.content?.let {
            contentTextView.text = it
            contentTextView.visibility = View.VISIBLE
        } ?: run {
            contentTextView.visibility = View.GONE
        }
        editText.hint = abcSkillBuilderItem.hint

        // The whole list goes to the listener, not just the edited item, so it sees every entry,
        // including those typed in other rows, after each change.
        editText.setOnTextChangeListenerCharSequence {
            abcSkillBuilderItem.entry = it
            listener.answerUpdated(abcSkillBuilderItems)
        }

    }
}
