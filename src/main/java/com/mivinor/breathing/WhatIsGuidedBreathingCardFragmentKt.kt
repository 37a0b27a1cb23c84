/*
 * Holds the preferences key shared by the intro card and the pager adapter.
 */
@file:JvmName("WhatIsGuidedBreathingCardFragmentKt")

package com.mivinor.breathing

const val WHAT_IS_GB_VIEWED_PREF = "WHAT_IS_GB_VIEWED_PREF"
