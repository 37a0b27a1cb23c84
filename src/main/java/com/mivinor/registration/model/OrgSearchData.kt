/*
 * Pairs a mutable organization list with pagination data and optional unique-flow data.
 */
package com.mivinor.registration.model

data class OrgSearchData(
    val pagination_data: PaginationData,
    val org_data: MutableList<OrgData>,
    val unique_registration_flow_data: UniqueRegistrationFlowData?,
)
