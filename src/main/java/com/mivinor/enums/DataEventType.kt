package com.mivinor.enums

/**
 * The event_type sent with a user event's extra metadata.
 */
enum class DataEventType(val value: String) {
    CLICKED_A_LINK("clicked_a_link"),
    MOBILE_STEP_DATA("mobile_step_data"),
}
