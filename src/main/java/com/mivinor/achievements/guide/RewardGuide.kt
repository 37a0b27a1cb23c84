/*
 * Immutable value holder for one guide entry's number, text and image.
 */
package com.mivinor.achievements.guide

data class RewardGuide(val guideNumber: Int, val guideText: String, val guideImage: Int)
