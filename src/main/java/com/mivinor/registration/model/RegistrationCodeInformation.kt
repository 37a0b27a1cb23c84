/*
 * Maps a code type string to RegistrationCodeType and lazily caches that result on
 * RegistrationCodeInformation, with UNEXPECTED returned whenever no entry matches, including for
 * null.
 */
package com.mivinor.registration.model

const val ORG_OR_SITE_INVITE_CODE = "org_or_site_invite_code"

fun mapRegistrationCodeType(type: String?): RegistrationCodeType {
    return RegistrationCodeType.values()
        .firstOrNull { it.type == type } ?: RegistrationCodeType.UNEXPECTED
}

/**
 * Both functions compile to static methods taking a String, so this name keeps their JVM
 * signatures apart.
 */
@JvmName("mapRegistrationCodeTypeOf")
fun String?.mapRegistrationCodeType(): RegistrationCodeType = mapRegistrationCodeType(this)

data class RegistrationCodeInformation(
    val code_type: String,
    val site_info: SiteInfo?,
    val organization_info: OrganizationInfo?
) {
    // Filled from code_type on first read; assigning null makes the next read map it again.
    var registrationCodeType: RegistrationCodeType? = null
        get() {
            if (field == null) {
                field = mapRegistrationCodeType(code_type)
            }
            return field
        }
}
