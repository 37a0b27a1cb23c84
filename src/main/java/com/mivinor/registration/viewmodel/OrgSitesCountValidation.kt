/*
 * Outcome of an organization site-count check: not run, failed, or succeeded with the sites and a
 * more-than-one flag.
 */
package com.mivinor.registration.viewmodel

import com.mivinor.registration.model.OrgData

sealed class OrgSitesCountValidation {

    object NotValidated : OrgSitesCountValidation()

    object ValidationError: OrgSitesCountValidation()

    data class ValidationSuccess(val moreThanOne: Boolean, val unitDataList: List<OrgData>): OrgSitesCountValidation()

}
