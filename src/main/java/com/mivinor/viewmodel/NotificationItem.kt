/*
 * Models notification settings as four sealed data-class variants, each taking the six
 * NotificationName properties as constructor values.
 */
package com.mivinor.viewmodel

import com.mivinor.enums.BreathingLength

/**
 * A when over these four subclasses needs no else branch, since the set is sealed.
 */
sealed class NotificationItem : NotificationName {
    /**
     * Requires every setting except breathingLength, which defaults to null; data-class equality
     * compares all six.
     */
    data class Pain(override val name: String,
                    override val notiEnabled: Boolean?,
                    override val enabled: Boolean?,
                    override val periodicity: Int?,
                    override val timeOfDay: Long?,
                    override val breathingLength: BreathingLength? = null
    ): NotificationItem()

    /**
     * Same fields and defaults as Pain; only the type differs, so a when branch can tell them
     * apart.
     */
    data class MoodAndSleepTracker(override val name: String,
                                   override val notiEnabled: Boolean?,
                                   override val enabled: Boolean?,
                                   override val periodicity: Int?,
                                   override val timeOfDay: Long?,
                                   override val breathingLength: BreathingLength? = null
    ): NotificationItem()

    /**
     * Only name and notiEnabled must be given; the other four settings default to null.
     */
    data class GuidedBreathing(override val name: String,
                               override val notiEnabled: Boolean?,
                               override val enabled: Boolean? = null,
                               override val periodicity: Int? = null,
                               override val timeOfDay: Long? = null,
                               override val breathingLength: BreathingLength? = null
    ): NotificationItem()

    /**
     * Same nullable defaults as GuidedBreathing.
     */
    data class Other(override val name: String,
                     override val notiEnabled: Boolean?,
                     override val enabled: Boolean? = null,
                     override val periodicity: Int? = null,
                     override val timeOfDay: Long? = null,
                     override val breathingLength: BreathingLength? = null
    ): NotificationItem()
}
