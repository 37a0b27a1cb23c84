package com.mivinor.enums

/**
 * There are only two kinds: PHQ to-dos and every other to-do.
 */
enum class TodoType {
    PHQ, NON_PHQ
}
