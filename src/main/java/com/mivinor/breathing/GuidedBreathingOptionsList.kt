/*
 * Wraps the breathing options that the options adapter shows as rows, in order.
 */
package com.mivinor.breathing

data class GuidedBreathingOptionsList(val items: List<GuidedBreathingOptions>)
