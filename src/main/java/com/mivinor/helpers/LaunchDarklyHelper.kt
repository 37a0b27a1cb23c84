package com.mivinor.helpers

import com.mivinor.models.User

/**
 * The app's feature flags. No flag service is reached: every flag keeps its default, variant A
 * (the behaviour in place), until setValueForFlag gives it another. The user and organisation
 * given are kept as the context flags would be evaluated for, and the custom events reported are
 * kept in order.
 */
object LaunchDarklyHelper : LaunchDarklyHelperInterface {
    private val flagValues = mutableMapOf<LDFlagType, LDFlagValue>()

    var user: User? = null
        private set
    var isRegistration: Boolean = false
        private set
    var orgHashId: String? = null
        private set
    val trackedEvents = mutableListOf<Pair<LDCustomEvent, Double?>>()

    fun getValueForFlag(flag: LDFlagType): LDFlagValue? = flagValues[flag] ?: LDFlagValue.A

    fun setValueForFlag(flag: LDFlagType, value: LDFlagValue) {
        flagValues[flag] = value
    }

    // The new variant of a flag is B.
    fun useNewVariant(flag: LDFlagType): Boolean = getValueForFlag(flag) == LDFlagValue.B

    fun setUser(user: User, isRegistration: Boolean) {
        this.user = user
        this.isRegistration = isRegistration
    }

    // Before registration the organisation chosen is the only context known.
    fun setOrgPreRegistration(orgHashId: String?) {
        this.orgHashId = orgHashId
    }

    override fun convertExperiment(event: LDCustomEvent, numHomeworksCompleted: Double?) {
        trackedEvents.add(event to numHomeworksCompleted)
    }
}
