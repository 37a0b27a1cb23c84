/*
 * Callbacks that the search header and result rows use to report user actions.
 */
package com.mivinor.registration

import com.mivinor.registration.model.OrgData

interface OrgSearchListener {
    fun onSearchTextChanged(searchText: String)
    fun onOrgSelected(orgData: OrgData)
    fun showDefaultDropDownList(clear: Boolean)
}
