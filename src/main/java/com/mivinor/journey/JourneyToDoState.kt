/*
 * Six plain constants with no fields; their ordinals follow declaration order.
 */
package com.mivinor.journey

enum class JourneyToDoState {
    STANDARD,
    EXPIRED,
    COMPLETE,
    EXPIRING,
    LOCKED,
    NOT_STARTED
}
