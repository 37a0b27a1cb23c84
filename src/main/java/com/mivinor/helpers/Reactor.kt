/*
 * A small state machine on RxJava. Each action pushed into the Consumer is combined with the
 * current state to give a new state, which the BehaviorRelay replays to subscribers. The state
 * must be Parcelable so it can be saved into a Bundle.
 */
package com.mivinor.helpers

import android.os.Bundle
import android.os.Parcelable
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer

interface Reactor<ActionT, StateT> {
    val state: Observable<StateT>
    val actions: Consumer<ActionT>

    fun writeToBundle(bundle: Bundle, key: String)
}

inline fun <ActionT, StateT: Parcelable> createReactor(
        initialState: StateT,
        crossinline reactor: (action: ActionT, state: StateT) -> StateT) =
        object : Reactor<ActionT, StateT> {
            override val state = BehaviorRelay.createDefault(initialState)
            override val actions = this.let { self -> Consumer<ActionT> { action -> self.state.accept(reactor(action, currentState)) } }
            // The `!!` cannot fail, because the relay is created with a default value.
            private val currentState get() = state.value!!
            override fun writeToBundle(bundle: Bundle, key: String) = bundle.putParcelable(key, currentState)
        }
