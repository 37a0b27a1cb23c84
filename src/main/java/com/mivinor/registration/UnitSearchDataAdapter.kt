/*
 * Shows a paged list of organizations as selectable rows and reports the tapped one to a listener.
 * The paging adapter compares items with DIFF_CALLBACK, inflates one row layout per holder, and
 * hands each holder the whole current list along with its own item. Tapping a row clears the
 * selected flag on every item in that list, marks the tapped item and then calls onOrgSelected, so
 * selection is kept on the OrgData objects rather than in the adapter.
 */
package com.mivinor.registration

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.registration.model.OrgData
import com.mivinor.views.NFSelectableAnswerView

class UnitSearchDataAdapter(private val orgSearchListener: OrgSearchListener) :
    PagedListAdapter<OrgData, UnitSearchDataAdapter.UnitSearchViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<OrgData> =
            object : DiffUtil.ItemCallback<OrgData>() {
                override fun areItemsTheSame(oldItem: OrgData, newItem: OrgData): Boolean {
                    // Row identity is the hash_id, so the same org with an edited name counts as a
                    // content change rather than a new row.
                    return oldItem.hash_id == newItem.hash_id
                }

                override fun areContentsTheSame(oldItem: OrgData, newItem: OrgData): Boolean {
                    // Uses OrgData's own equality, so what counts as changed content depends on
                    // how OrgData defines equals.
                    return oldItem == newItem
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitSearchViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view: View = layoutInflater.inflate(R.layout.org_search_cell, parent, false)
        return UnitSearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: UnitSearchViewHolder, position: Int) {
        val orgData: OrgData? = getItem(position)
        // The current list is passed so a tap can reset selection across every loaded item;
        // getItem may return null for a placeholder.
        holder.bind(currentList, orgData, orgSearchListener)
    }

    class UnitSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val orgNameAnswerView: NFSelectableAnswerView = itemView.findViewById(R.id.org_name)

        fun bind(
            orgDataList: MutableList<OrgData>?,
            org: OrgData?,
            orgSearchListener: OrgSearchListener?,
        ) {
            // A null item, or a null or empty list, returns without touching the view.
            org?.let { orgData ->
                if (orgDataList.isNullOrEmpty()) {
                    return
                } else {
                    orgNameAnswerView.setName(orgData.name)
                    orgNameAnswerView.isChecked = orgData.selected
                    orgNameAnswerView.contentDescription = orgData.name + " button"
                    // The flag on every item is cleared before the tapped one is set, so only one
                    // org is left selected when the listener is called.
                    itemView.setOnClickListener {
                        orgDataList.forEach {
                            it.selected = false
                        }
                        orgData.selected = true
                        orgSearchListener?.onOrgSelected(orgData)

                    }
                }
            }
        }
    }
}
