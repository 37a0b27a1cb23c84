/*
 * Runs a paged organisation-unit search driven by two inputs, search text and org hash id, and
 * separately checks whether an organisation has more than one site. A mediator merges writes to
 * either input into one pair, and each new pair swaps the paged list to a fresh repository query.
 * The site check posts NotValidated, then an error or success state from a coroutine.
 */
package com.mivinor.registration.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.mivinor.helpers.Result
import com.mivinor.registration.model.OrgData
import com.mivinor.services.PatientRegistrationService
import kotlinx.coroutines.launch

internal class UnitSearchViewModel(private val orgSearchRepository: OrgSearchRepository = OrgSearchRepository): ViewModel() {
    internal val searchTextLiveData: MutableLiveData<String?> = MutableLiveData()
    internal val orgHashIdLiveData: MutableLiveData<String?> = MutableLiveData()

    /**
     * Each callback pairs its new value with the other input's current value, so a change to one
     * side still yields a full pair.
     */
    private val combinedValues: MediatorLiveData<Pair<String?, String?>> = MediatorLiveData<Pair<String?, String?>>().apply {
        addSource(searchTextLiveData) { searchText ->
            value = Pair(searchText, orgHashIdLiveData.value)
        }
        addSource(orgHashIdLiveData) { orgHashId ->
            value = Pair(searchTextLiveData.value, orgHashId)
        }
    }

    /**
     * switchMap stops observing the previous paged list and follows the newest query's list.
     */
    val orgDataListFromSearch: LiveData<PagedList<OrgData>> = combinedValues.switchMap { (searchText, orgHashId) ->
        orgSearchRepository.loadOrgData(searchText, orgHashId)
    }

    internal val _orgSitesAreMoreThanOne = MutableLiveData<OrgSitesCountValidation>(OrgSitesCountValidation.NotValidated)
    val orgSitesAreMoreThanOne: LiveData<OrgSitesCountValidation> = _orgSitesAreMoreThanOne

    /**
     * Sets both inputs in turn; while observed this emits (new text, old id) and then (new text,
     * new id), so loadOrgData runs twice.
     */
    fun searchUnit(searchText: String?, orgHashId: String? = null) {
        searchTextLiveData.value = searchText
        orgHashIdLiveData.value = orgHashId
    }

    /**
     * Keeps the current search text and reruns the query with the new id.
     */
    fun searchUnitWithOrgHashId(orgHashId: String) {
        orgHashIdLiveData.value = orgHashId
    }

    fun validateOrgSitesAreMoreThanOne(organizationHashId: String?) {
        _orgSitesAreMoreThanOne.postValue(OrgSitesCountValidation.NotValidated)

        viewModelScope.launch {
            when (val orgSitesCountResult = PatientRegistrationService.getOrganizationList(null, organizationHashId, 1)) {
                is Result.Error -> {
                    _orgSitesAreMoreThanOne.postValue(OrgSitesCountValidation.ValidationError)
                }
                is Result.Success -> {
                    val orgDataList = orgSitesCountResult.value.org_data

                    // A list of 1 entry gives ValidationSuccess(false, list), and 2 or more give
                    // true.
                    _orgSitesAreMoreThanOne.postValue(OrgSitesCountValidation.ValidationSuccess(orgDataList.size > 1, orgDataList))
                }
            }
        }
    }
}
