/*
 * Fetches specialized resources once, when the view model is created, and exposes them as
 * read-only LiveData.
 */
package com.mivinor.crisisresources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivinor.helpers.Result
import com.mivinor.models.Resource
import com.mivinor.services.ResourceService

import kotlinx.coroutines.launch

class CrisisViewModel : ViewModel() {

    private val mutableSpecializedResource = MutableLiveData<List<Resource>>()
    val specializedResource: LiveData<List<Resource>>
        get() = mutableSpecializedResource


    init {
        initializeSpecializedResources()
    }

    private fun initializeSpecializedResources() {
        // viewModelScope cancels the request when the view model is cleared and resumes on the
        // main thread, which setting value requires.
        viewModelScope.launch {
            // Only a Success publishes; any other result is dropped with no retry, so observers
            // get no value.
            when (val result = ResourceService.sharedService().getSpecializedResourceData()) {
                is Result.Success -> mutableSpecializedResource.value = result.value
                else -> {}
            }
        }
    }
}
