/*
 * Screens the rewards cards activity can show in its container.
 */
package com.mivinor.achievements.points.redeemed

enum class RewardsCardsScreen{
    ZERO_STATE_SCREEN,
    REWARDS_CARDS_LIST_SCREEN,
    REWARDS_CARDS_DETAIL_SCREEN
}
