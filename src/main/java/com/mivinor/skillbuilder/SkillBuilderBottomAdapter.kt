/*
 * Supplies a single footer row holding a save button that reports clicks to a
 * SaveButtonSkillBuilderListener. The adapter remembers the last holder it created, so
 * updateSaveButton can enable or disable the button from outside.
 */
package com.mivinor.skillbuilder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.views.NFButton

class SkillBuilderBottomAdapter(val listener: SaveButtonSkillBuilderListener): RecyclerView.Adapter<SkillBuilderBottomAdapter.BottomViewHolder>() {
    /**
     * Null until the RecyclerView creates the row, and until then updateSaveButton does nothing.
     */
    private var bottomViewHolder: BottomViewHolder? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_abc_skill_builder_bottom, parent, false)
        bottomViewHolder = BottomViewHolder(layout)
        return bottomViewHolder!!
    }

    override fun onBindViewHolder(holder: BottomViewHolder, position: Int) {
        holder.bind(listener)
    }

    /**
     * Always exactly one row: the save footer.
     */
    override fun getItemCount(): Int = 1

    class BottomViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val saveButton = itemView.findViewById<NFButton>(R.id.save_button)
        fun bind(listener: SaveButtonSkillBuilderListener) {
            saveButton.setOnClickListener {
                listener.saveButtonClicked()
            }
        }

        fun updateSaveButton(enable: Boolean) {
            // Toggles whether the button responds to touches.
            saveButton.setUserInteractionEnabled(enable)
        }
    }

    fun updateSaveButton(enable: Boolean) {
        bottomViewHolder?.updateSaveButton(enable)
    }
}
