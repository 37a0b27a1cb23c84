/*
 * Pairs a raw notification type string with mobile text. It resolves the string to a
 * TrackerNotificationType lazily, on first read of trackerNotificationType.
 */
package com.mivinor.models

import java.io.Serializable

data class TrackerNotificationSetupInfo(val tracker_notification_type: String, val mobile_text: String): Serializable {
    /**
     * The getter caches the mapped value in its backing field, so the lookup runs only while the
     * field is still null.
     */
    var trackerNotificationType: TrackerNotificationType? = null
        get() {
            if (field == null) {
                field = mapTrackerNotificationType(this.tracker_notification_type)
            }

            return field
        }

    private fun mapTrackerNotificationType(type: String): TrackerNotificationType {
        for (t in TrackerNotificationType.values()) {
            if (t.typeName == type) {
                return t
            }
        }

        // A string that matches no typeName maps to UNEXPECTED, not null.
        return TrackerNotificationType.UNEXPECTED
    }
}
