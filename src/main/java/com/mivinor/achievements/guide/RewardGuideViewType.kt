/*
 * Lists two image placements for guide views, each with a numeric id.
 */
package com.mivinor.achievements.guide

enum class RewardGuideViewType(val id: Int) {
    IMAGE_CENTER(0),
    IMAGE_TOP(1);
}
