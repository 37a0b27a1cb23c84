/*
 * Shows a list of "what's new" tiles, one row per WhatsNewTileType in whatsNewList. RecyclerView
 * asks getItemViewType for each position, which returns the tile's id, and onCreateViewHolder maps
 * that id to a cell layout. Every row, whatever its layout, is wrapped in a WhatsNewItemViewHolder
 * built with the shared displayInfo. onBindViewHolder then passes the tile and the click listener
 * to that holder, which fills the tile-specific text and wires the action and close buttons.
 */
package com.mivinor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.enums.WhatsNewTileType
import com.mivinor.helpers.TierTextHelper
import com.mivinor.models.OrganizationDisplayInfo

class WhatsNewAdapter constructor(
    val context: Context,
    val whatsNewClickListener: WhatsNewClickListener,
    var whatsNewList: List<WhatsNewTileType> = listOf(),
    var displayInfo: OrganizationDisplayInfo
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)
    private var sharedPref = layoutInflater.context.getSharedPreferences(
        "MivinorPreferences", Context.MODE_PRIVATE
    )

    /**
     * The id-to-layout table here must match the ids returned by getItemViewType; any id not
     * listed, for example 6, falls back to the notifications cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the tile type id
        val view = when (viewType) {
            1 -> {
                layoutInflater.inflate(R.layout.whats_new_notifs_cell, parent, false)
            }
            2 -> {
                layoutInflater.inflate(R.layout.whats_new_steps_cell, parent, false)
            }
            7 -> {
                layoutInflater.inflate(R.layout.whats_new_phq_cell, parent, false)
            }
            3 -> {
                layoutInflater.inflate(R.layout.whats_new_baby_cell, parent, false)
            }
            4 -> {
                layoutInflater.inflate(R.layout.whats_new_conf_baby_cell, parent, false)
            }
            // The therapist title is set once at inflation from the displayInfo held at that
            // moment, so rows already created keep their old title if displayInfo is reassigned.
            8 -> {
                layoutInflater.inflate(R.layout.whats_new_therapist_cell, parent, false)
                    .apply {
                        this.findViewById<TextView>(R.id.title_text).text =
                            TierTextHelper.getTherapyWhatsNewText(displayInfo)
                    }
            }
            9 -> {
                layoutInflater.inflate(R.layout.whats_new_rewards_cell, parent, false)
            }
            10 -> {
                layoutInflater.inflate(R.layout.whats_new_trackers, parent, false)
            }
            5 -> {
                layoutInflater.inflate(R.layout.whats_new_touch_id, parent, false)
            }
            else -> layoutInflater.inflate(R.layout.whats_new_notifs_cell, parent, false)
        }

        // Only this holder type is ever created, which is what lets onBindViewHolder cast without
        // a type check.
        return WhatsNewItemViewHolder(view, displayInfo)
    }

    /**
     * Using the tile id as view type means recycled rows are only reused for tiles of the same
     * kind and layout.
     */
    override fun getItemViewType(position: Int): Int {
        val whatsNewViewType = whatsNewList[position]
        return whatsNewViewType.id
    }

    override fun getItemCount(): Int {
        return whatsNewList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val whatsNewViewType = whatsNewList[position]
        (holder as WhatsNewItemViewHolder).bind(whatsNewViewType, whatsNewClickListener)
    }

    inner class WhatsNewTherapistViewHolder(private val row: View) :
        RecyclerView.ViewHolder(row) {
        fun bind(context: String) {
            with(row) {
                this.findViewById<TextView>(R.id.context_with_tier).text = context
            }
        }
    }
}
