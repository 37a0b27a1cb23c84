/*
 * Holds a nullable days count and code; journeyExpiringState is outside data-class equality and
 * copy.
 */
package com.mivinor.journey_steps

data class JourneyExpiration(val days_until_expiration: Int?, val code: Int?) {
    var journeyExpiringState: JourneyExpiringState? = null
}
