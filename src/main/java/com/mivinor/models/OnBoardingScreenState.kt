/*
 * Immutable onboarding screen controls: both button text fields take string resource ids and
 * default to null, and progress starts at 0f.
 */
package com.mivinor.models

import androidx.annotation.StringRes

data class OnBoardingScreenState(
    @StringRes val nextButtonTextId: Int? = null,
    @StringRes val skipButtonTextId: Int? = null,
    val displayBackButton: Boolean = false,
    val displayCloseButton: Boolean = false,
    val progress: Float = 0f,
    val enableNextButton: Boolean = false
)
