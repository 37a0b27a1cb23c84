package com.mivinor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.zipWith

class DashboardViewModel: ViewModel() {
    var disposables: Disposable? = null

    val homeCurrentTabItem = SingleLiveEvent<Int>()
    val scrollTo = SingleLiveEvent<Int>()

    private val _patientNameAndCobrandingLogo = MutableLiveData<Pair<String?, String?>>()
    val patientNameAndCobrandingLogo: LiveData<Pair<String?, String?>> get() = _patientNameAndCobrandingLogo

    fun updateHomeHeader(){
        // zipWith emits once, only after both the profile and the cobranding info arrive; an error
        // in either is swallowed by the empty handler and the header keeps its last value.
        disposables = PatientService.sharedService().getPatientProfile(refresh = false)
            .zipWith(OrganizationDisplayInfoService.sharedService().getCobrandingInfo(true))
            .subscribe({ x ->
                val (patient, cobrandingInfo) = x

                // cobranding_enabled is nullable, so null counts as disabled and no logo URL is
                // sent.
                if (cobrandingInfo.cobranding_enabled == true){
                    _patientNameAndCobrandingLogo.value = Pair(patient.first_name, cobrandingInfo.partial_logo_image_url)
                }
                else{
                    _patientNameAndCobrandingLogo.value = Pair(patient.first_name, null)
                }
            }, { })
    }

    /**
    Update the tabs on the homework bar and scroll homework recyclerview whenever a next homework item on the homework step recyclerview is clicked.

     @param currentTabItem Tab item to scroll to
     @param adapterPosition Position of the homework on the step recycler view
     */
    fun setHomeCurrentTabItem(currentTabItem: Int,adapterPosition: Int) {
        // The tab is set before the scroll position, so observers see both values of one click in
        // that order.
        homeCurrentTabItem.value = currentTabItem
        scrollTo.value = adapterPosition
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops a late result from writing to LiveData after the ViewModel is
        // cleared.
        disposables?.dispose()
    }
}
