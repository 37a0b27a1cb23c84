package com.mivinor.fragments

/**
 * Intent key string; both sender and reader must use this constant so the exact text matches.
 */
const val INTENT_STEPS_GOAL = "com.nueroflow.STEPS_GOAL"
