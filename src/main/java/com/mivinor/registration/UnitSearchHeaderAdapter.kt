/*
 * Supplies a single header row above the org list, holding the org name, an optional subtitle and
 * a search field. Its holder forwards each text change to the listener. A click on the field's
 * drawable toggles a dropdown flag, reports the new state to the listener and retints the arrow to
 * match. The flag lives in the holder, so it starts as true for every newly created holder.
 */
package com.mivinor.registration

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.views.NFEditText
import com.mivinor.views.setOnDrawableClickListener

class UnitSearchHeaderAdapter(private val orgSearchListener: OrgSearchListener,
private val orgName: String?,
private val siteLevelLabel: String?,) :
    RecyclerView.Adapter<UnitSearchHeaderAdapter.UnitSearchViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitSearchViewHolder {
        return UnitSearchViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.unit_search_cell, parent, false))
    }

    override fun onBindViewHolder(holder: UnitSearchViewHolder, position: Int) = holder.bind(orgSearchListener, orgName, siteLevelLabel)

    /**
     * Always exactly one header row, which is why onBindViewHolder ignores position.
     */
    override fun getItemCount() = 1

    class UnitSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val searchEditText: NFEditText = itemView.findViewById(R.id.search_editText)
        private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        /**
         * Drives the arrow tint; after each toggle the listener receives the negation of this
         * flag.
         */
        private var showDropDownList: Boolean = true

        fun bind(orgSearchListener: OrgSearchListener,
                 orgName: String?,
                 siteLevelLabel: String?) {
            itemView.findViewById<TextView>(R.id.org_name).text = orgName
            // Without a label the subtitle keeps whatever text the layout gives it.
            siteLevelLabel?.let {
                subtitle.text =
                    itemView.context.getString(R.string.organization_site_selection_fragment_whats_your_it,
                        siteLevelLabel)
            }
            searchEditText.setDropDownArrow()
            searchEditText.setTintForDropDownArrow(showDropDownList)
            searchEditText.setOnTextChangeListener { s ->
                orgSearchListener.onSearchTextChanged(s)
            }
            searchEditText.setOnDrawableClickListener {
                // Starting from true, the first tap sets the flag to false and calls
                // showDefaultDropDownList(true); a second tap reverses both.
                showDropDownList = !showDropDownList
                orgSearchListener.showDefaultDropDownList(!showDropDownList)
                searchEditText.setTintForDropDownArrow(showDropDownList)
            }
            searchEditText.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Puts the cursor after any existing text when the field gains focus.
                    searchEditText.setSelection(searchEditText.length())
                }
            }
        }
    }
}
