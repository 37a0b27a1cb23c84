package com.mivinor.enums

/**
 * Values of the "Accept-version" header that selects the backend API version.
 */
enum class ApiVersion(val stringValue: String) {
    V2("v2"),
    V3("v3"),
}
