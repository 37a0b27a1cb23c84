/*
 * Registration inputs, each pairing a request field name with a hint. The mutable properties are
 * shared state per constant, so values set on one persist for every user of it.
 */
package com.mivinor.registration

enum class RegistrationRequiredData(
    val restName: String,
    val hintText: String,
    var branchFilledValue: String? = null,
    var requiredField: RegistrationRequiredField? = null,
) {
    FIRST_NAME("first_name", "eg. John"),
    LAST_NAME("last_name", "eg. Smith"),
    EMAIL("email", "hellothere@email.com"),
    PHONE_NUMBER("phone_number", "(111) 222-3333"),
    MIVINOR_ID("subscriber_key", "#########"),
    CODE("access_code", "– – – – – –"),
    DOB("birthdate","MM/DD/YYYY"),
    DOD_ID( "secondary_access_code","#########"),
    EXTERNAL_PATIENT_ID("external_patient_id","########");

    /**
     * Only requiredField is reset; branchFilledValue keeps its value.
     */
    fun clearData() {
        requiredField = null
    }
}
