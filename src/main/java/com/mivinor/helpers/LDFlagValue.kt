package com.mivinor.helpers

/**
 * A flag's variant: A is the behaviour in place, B the new one.
 */
enum class LDFlagValue {
    A,
    B,
}
