/*
 * Lists registration code types, keyed by strings matched against code_type.
 */
package com.mivinor.registration.model

enum class RegistrationCodeType(val type: String) {
    PATIENT("patient_invite_code"),
    ORG("org_invite_code"),
    SITE("site_invite_code"),
    UNEXPECTED("")
}
