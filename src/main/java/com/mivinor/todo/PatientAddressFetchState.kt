/*
 * Outcome of fetching a patient's address: a Failed singleton, or Success carrying the address box
 * criteria.
 */
package com.mivinor.todo

import com.mivinor.services.PatientService

sealed class PatientAddressFetchState {
    object Failed: PatientAddressFetchState()
    data class Success(val toDoAddressBoxCriteria: PatientService.ToDoAddressBoxCriteria): PatientAddressFetchState()
}
