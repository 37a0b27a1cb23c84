/*
 * Declares the settings every NotificationItem variant exposes, all nullable except name.
 */
package com.mivinor.viewmodel

import com.mivinor.enums.BreathingLength

interface NotificationName {
    val name: String
    val notiEnabled: Boolean?
    val enabled: Boolean?
    val periodicity: Int?
    val timeOfDay: Long?
    val breathingLength: BreathingLength?
}
