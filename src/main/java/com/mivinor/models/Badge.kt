/*
 * Groups integer view ids for a badge's enabled, disabled and animation views.
 */
package com.mivinor.models

import java.io.Serializable

/**
 * Implements Serializable, and animationViewId defaults to 0 when not given.
 */
data class Badge(
    val imageViewId: Int,
    val disabledImageViewId: Int,
    val animationViewId: Int = 0
) : Serializable
