@file:JvmName("GuidedBreathingFragmentKt")

package com.mivinor.breathing

/**
 * Header image resource of the guided breathing screen.
 */
private const val HEADER_IMAGE_RESOURCE = 2131231315
