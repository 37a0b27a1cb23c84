/*
 * Feeds the challenging-beliefs list. Positions 3 and 4 render as question-list rows, each bound
 * with the whole item list and its position, and every other position renders as a single
 * edit-text row. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on these
 * positions, because binding casts the holder to the expected class.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R

class ChallengingBeliefsAdapter(val listener: CBSkillBuilderListener,
                                val cbSkillBuilderItems: List<CBSkillBuilderItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ChallengingBeliefsItemViewType.EDIT_TEXT.ordinal) {
            val inflatedView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_skill_builder_question, parent, false)
            CbSkillBuilderViewHolder(inflatedView)
        } else if (viewType == ChallengingBeliefsItemViewType.LIST.ordinal) {
            val inflatedView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_challenging_beliefs_list, parent, false)
            ExtraChallengingBeliefsQuestionsViewHolder(inflatedView)
        } else {
            // Reached only for a view type other than the two ordinals that getItemViewType
            // returns.
            throw RuntimeException("No type that matches")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 3 || position == 4) {
            (holder as ExtraChallengingBeliefsQuestionsViewHolder).bind(cbSkillBuilderItems, position, listener)
        } else {
            // Edit-text rows are kept out of RecyclerView reuse, so a holder bound to one item is
            // not rebound to another.
            holder.setIsRecyclable(false)
            (holder as CbSkillBuilderViewHolder).bind(cbSkillBuilderItems[position], listener)
        }
    }

    override fun getItemCount(): Int {
        // Every item counts as a row, so with fewer than four items neither list position is
        // reached.
        return cbSkillBuilderItems.size
    }

    override fun getItemViewType(position: Int): Int {
            return when (position) {
                3, 4 -> ChallengingBeliefsItemViewType.LIST.ordinal
                else -> ChallengingBeliefsItemViewType.EDIT_TEXT.ordinal
            }
    }
}
