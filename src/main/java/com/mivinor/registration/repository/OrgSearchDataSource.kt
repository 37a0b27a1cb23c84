/*
 * Pages organization search results from PatientRegistrationService into a PageKeyedDataSource
 * keyed by page number. loadInitial fetches page 1 and loadAfter fetches params.key. Each request
 * runs in a coroutine on the main dispatcher under one shared Job. The response's next_num becomes
 * the next key, so a null next_num ends paging. Errors are only logged, and the callback is never
 * called for them.
 */
package com.mivinor.registration.repository

import android.util.Log

import androidx.paging.PageKeyedDataSource

import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.Result
import com.mivinor.registration.model.OrgData
import com.mivinor.services.PatientRegistrationService

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OrgSearchDataSource(
    val searchText: String?,
    val searchOrgId: String?
) :
    PageKeyedDataSource<Int, OrgData>(),
    CoroutineScope {
    private val TAG = "OrgSearchDataSource"
    /**
     * Parent of every launched request; all loads share it.
     */
    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, OrgData>
    ) {
        Log.d(TAG, "loadInitial")
        launch {
            when (val orgRequest = PatientRegistrationService.getOrganizationList(searchText, searchOrgId, 1)) {
                is Result.Error -> Log.e(
                    TAG,
                    "Network error with org search loadInitial"
                )
                is Result.Success -> {
                    // A null previous key tells paging there is nothing before page 1.
                    callback.onResult(orgRequest.value.org_data, null, orgRequest.value.pagination_data.next_num)
                }
            }.exhaustive
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, OrgData>) {
        Log.d(TAG, "loadAfter")
        launch {
            when (val orgRequest = PatientRegistrationService.getOrganizationList(searchText, searchOrgId, params.key)) {
                is Result.Error -> Log.e(
                    TAG,
                    "Network error with org search loadAfter for page: ${params.key}"
                )
                is Result.Success -> {
                    // For example, a next_num of 3 makes the next loadAfter request page 3.
                    callback.onResult(orgRequest.value.org_data, orgRequest.value.pagination_data.next_num)
                }
            }.exhaustive
        }
    }

    /**
     * Empty because pages are only loaded forward from page 1.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, OrgData>) { }
}
