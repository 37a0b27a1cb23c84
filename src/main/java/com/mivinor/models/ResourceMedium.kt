/*
 * Maps each contact medium to the string value it carries.
 */
package com.mivinor.models

enum class ResourceMedium(val value: String) {
    PHONE("phone_number"),
    TEXT("text_number"),
    SITE("website"),
    EMAIL("emaiL_address")
}
