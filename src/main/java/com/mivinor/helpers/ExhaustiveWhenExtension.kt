package com.mivinor.helpers

// Using a `when` as an expression makes the compiler require every branch.
val <T> T.exhaustive: T
    get() = this
