/*
 * Wraps a Kotlin lambda as a LiveData Observer and forwards each value to it. Equality and hash
 * code come from the wrapped function, so two wrappers around one lambda compare equal.
 */
package com.mivinor.journey_steps

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class JourneyStepsDetailActivitySamObserver(
    private val function: (Any) -> Any
) : Observer<Any>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.functionDelegate
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
