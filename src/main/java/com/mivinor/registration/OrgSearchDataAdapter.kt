/*
 * Shows paged organization results as selectable rows and reports taps to an OrgSearchListener.
 * PagedListAdapter gets items from the current PagedList and uses DIFF_CALLBACK to compare them.
 * Each bind copies an item's name and selected flag into the row view. It also installs a click
 * handler that marks only the tapped item selected across the loaded list. Selection state lives
 * in the OrgData objects themselves, so it persists as rows are recycled and rebound.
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

internal class OrgSearchDataAdapter(private val orgSearchListener: OrgSearchListener) :
    PagedListAdapter<OrgData, OrgSearchDataAdapter.OrgSearchViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgSearchDataAdapter.OrgSearchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.org_search_cell, parent, false)
        return OrgSearchViewHolder(view)
    }

    /**
     * getItem can return null for a position whose page is not loaded yet. bind handles that by
     * leaving the row as it is.
     */
    override fun onBindViewHolder(holder: OrgSearchDataAdapter.OrgSearchViewHolder, position: Int) {
        val item = getItem(position)
        // The whole current list is passed so the click handler can clear the selection on every
        // other loaded item.
        holder.bind(this.currentList, item, orgSearchListener)
    }

    class OrgSearchViewHolder(private val rowView: View) :
        RecyclerView.ViewHolder(rowView) {
        private val orgNameAnswerView: NFSelectableAnswerView
        fun bind(
            orgSearchDataList: MutableList<OrgData>?,
            orgData: OrgData?,
            orgSearchListener: OrgSearchListener?
        ) {
            if (orgData != null) {
                // A null or empty list leaves the row unbound and without a click handler.
                if (!orgSearchDataList.isNullOrEmpty()){
                    orgNameAnswerView.setName(orgData.name)
                    orgNameAnswerView.isChecked = orgData.selected
                    // Sets the text read by screen readers, for example "Acme button" for an
                    // organization named Acme.
                    orgNameAnswerView.contentDescription = orgData.name + " button"

                    rowView.setOnClickListener {
                        // Clears every loaded item, then sets the tapped one, so at most one
                        // loaded item has selected set to true. Other rows' views change only when
                        // they are next bound.
                        for (orgData in orgSearchDataList){
                            orgData.selected = false
                        }
                        orgData.selected = true
                        orgSearchListener?.onOrgSelected(orgData)
                    }
                }
            }
        }

        init {
            orgNameAnswerView = rowView.findViewById(R.id.org_name)
        }
    }

    companion object {
        /**
         * Rows count as the same item when their hash_id matches. Their contents count as
         * unchanged when equals holds, which decides whether a matched row is rebound.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<OrgData> = object : DiffUtil.ItemCallback<OrgData>() {
            override fun areItemsTheSame(oldOrgData: OrgData, newOrgData: OrgData): Boolean {
                return oldOrgData.hash_id == newOrgData.hash_id
            }

            override fun areContentsTheSame(oldOrgData: OrgData,
                                            newOrgData: OrgData): Boolean {
                return oldOrgData == newOrgData
            }
        }
    }
}
