/*
 * Sealed set of session phases, each a data class with a mutable length in seconds. Holders can
 * therefore be updated in place and matched exhaustively with when.
 */
package com.mivinor.breathing

/**
 * The respective type of guided breathing
 */
sealed class BreathingType : BreathingTypeInterface {
    data class Countdown(
        override var length: Int = 3,
    ) : BreathingType()

    data class Inhale(
        override var length: Int
    ) : BreathingType()

    data class Exhale(
        override var length: Int
    ) : BreathingType()

    data class InhaleHold(
        override var length: Int
    ) : BreathingType()

    data class ExhaleHold(
        override var length: Int
    ) : BreathingType()
}
