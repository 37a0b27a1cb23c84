package com.mivinor.skillbuilder

/**
 * Intent extra keys carry the package prefix so they stay distinct from other extras.
 */
const val EXTRA_WORKSHEET = "com.mivinor.skillbuilder.EXTRA_WORKSHEET"

const val EXTRA_WORKSHEET_HASH_ID_FROM_JOURNEY = "com.mivinor.skillbuilder.EXTRA_WORKSHEET_HASH_ID_FROM_JOURNEY"
