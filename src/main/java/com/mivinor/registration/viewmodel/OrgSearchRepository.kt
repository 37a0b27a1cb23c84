/*
 * Returns organization search results as paged LiveData by pairing a data source factory, built
 * from the optional search text and hash id, with a fixed paging config.
 */
package com.mivinor.registration.viewmodel

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.mivinor.registration.model.OrgData
import com.mivinor.registration.repository.OrgSearchDataSourceFactory

object OrgSearchRepository {

    fun loadOrgData(searchText: String? = null, orgHashId: String? = null) : LiveData<PagedList<OrgData>> {
        val pagedListConfig =
            PagedList.Config.Builder().setPageSize(12).build()
        val dataSourceFactory = OrgSearchDataSourceFactory(searchText, orgHashId)
        return LivePagedListBuilder<Int, OrgData>(dataSourceFactory, pagedListConfig).build()
    }

}
