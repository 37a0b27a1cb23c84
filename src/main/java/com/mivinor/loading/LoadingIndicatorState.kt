package com.mivinor.loading

/**
 * Result shown by the loading indicator when the work behind it ends.
 */
sealed class LoadingIndicatorState {
    class SUCCESS : LoadingIndicatorState()
    object FAILURE : LoadingIndicatorState()
}
