/*
 * Supplies only the question rows of the exercise, all with one view type and the shared question
 * layout. Binding hands the whole list, the position and the listener to SkillBuilderViewHolder,
 * so edits reach the activity through the listener.
 */
package com.mivinor.skillbuilder.abc

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.skillbuilder.SkillBuilderListener
import com.mivinor.skillbuilder.SkillBuilderViewHolder

class AbcSkillBuilderAdapter(
    val abcSkillBuilderItems: List<AbcSkillBuilderItem>,
    val listener: SkillBuilderListener,
) : RecyclerView.Adapter<SkillBuilderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillBuilderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_skill_builder_question, parent, false)
        return SkillBuilderViewHolder(view)
    }

    /**
     * Passes the whole list rather than a single item, so the holder can report the full updated
     * list.
     */
    override fun onBindViewHolder(holder: SkillBuilderViewHolder, position: Int) =
        holder.bind(abcSkillBuilderItems, position, listener)

    override fun getItemCount() = abcSkillBuilderItems.size
}
