package com.mivinor.breathing

/**
 * Interface defining properties which different types of guided breathing
 * need to have.
 *
 * This lets us use separate types for these and still treat them similarly.
 */
interface BreathingTypeInterface {
    /**
     * Mutable, so a phase's length can be changed in place.
     */
    var length: Int
}
