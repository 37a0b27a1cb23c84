/*
 * Builds a fresh OrgSearchDataSource with the stored filters on each create() call. It posts each
 * new source to sourceLiveData so observers can reach the current one.
 */
package com.mivinor.registration.repository

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.mivinor.registration.model.OrgData

class OrgSearchDataSourceFactory(
    val searchText: String? = null,
    val searchOrgId: String?
) :
    DataSource.Factory<Int, OrgData>() {
    val sourceLiveData = MutableLiveData<OrgSearchDataSource>()
    override fun create(): DataSource<Int, OrgData> {
        val source =
            OrgSearchDataSource(searchText, searchOrgId)
        sourceLiveData.postValue(source)
        return source
    }
}
