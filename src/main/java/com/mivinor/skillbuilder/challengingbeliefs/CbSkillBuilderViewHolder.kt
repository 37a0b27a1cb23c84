/*
 * Binds one edit-text row by copying the title, content, saved entry and hint from the item into
 * the row's views. Each text change then goes to the listener together with the item bound here,
 * so the listener can tell which row changed.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.helpers.setOnTextChangeListenerCharSequence
import com.mivinor.views.NFTextView

class CbSkillBuilderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    private val contentTextView: NFTextView = itemView.findViewById(R.id.content_text_view)
    private val editText: EditText = itemView.findViewById(R.id.edit_text)

    fun bind(cbSkillBuilderItem: CBSkillBuilderItem, listener: CBSkillBuilderListener) {
        titleTextView.text = cbSkillBuilderItem.title
        contentTextView.text = cbSkillBuilderItem.content
        // The saved entry is written into the field before the change callback below is attached.
        editText.setText(cbSkillBuilderItem.entry)
        editText.hint = cbSkillBuilderItem.hint
        editText.setOnTextChangeListenerCharSequence {
            listener.answerUpdated(cbSkillBuilderItem, it)
        }
    }
}
