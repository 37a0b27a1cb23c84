package com.mivinor.breathing

/**
 * Together the defaults give a 5 + 2 + 5 + 0 = 12 cycle.
 */
const val DEFAULT_INHALE_LENGTH = 5
const val DEFAULT_EXHALE_LENGTH = 5
const val DEFAULT_INHALE_HOLD_LENGTH = 2
const val DEFAULT_EXHALE_HOLD_LENGTH = 0
const val DEFAULT_VIBRATIONS_ENABLED = true
