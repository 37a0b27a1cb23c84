package com.mivinor.helpers

// Using a `when` as an expression makes the compiler require every branch.
val <T> T.exhaustive: T
    get() = this

// The same, in the two forms other callers use.
val <T> T.getExhaustive: T
    get() = this

@JvmName("getExhaustiveOf")
fun <T> T.getExhaustive(): T = this
