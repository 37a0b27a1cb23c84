/*
 * Shows a single header row containing the organization search field. It forwards each text change
 * to the OrgSearchListener it was built with. getItemCount is fixed at 1, so onBindViewHolder only
 * ever binds that one row. Binding also moves the cursor to the end whenever the field gains
 * focus.
 */
package com.mivinor.registration

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.views.NFEditText

class OrgSearchHeaderAdapter(private val orgSearchListener: OrgSearchListener)
    : RecyclerView.Adapter<OrgSearchHeaderAdapter.OrgSearchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgSearchHeaderAdapter.OrgSearchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.org_search_below_title_cell, parent, false)
        return OrgSearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrgSearchHeaderAdapter.OrgSearchViewHolder, position: Int) {
        holder.bind(orgSearchListener)
    }

    /**
     * Always one row, whatever the position or the data.
     */
    override fun getItemCount(): Int {
        return 1
    }

    class OrgSearchViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView){
        private val searchEditText: NFEditText = rowView.findViewById(R.id.search_editText)

        fun bind(orgSearchListener: OrgSearchListener){
            // Each bind sets the listeners again, and the new ones take the place of the ones set
            // on the earlier bind.
            searchEditText.setOnTextChangeListener { text -> orgSearchListener.onSearchTextChanged(text) }
            searchEditText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus){
                    //put the cursor at the end of the text
                    searchEditText.setSelection(searchEditText.text?.length ?: 0)
                }
            }
        }

    }
}
