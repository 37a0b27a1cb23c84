/*
 * Declares the method that injects a RewardsCardsActivity's dependencies.
 */
package com.mivinor.achievements.points.redeemed;

public interface RewardsCardsActivity_GeneratedInjector {
  void injectRewardsCardsActivity(RewardsCardsActivity rewardsCardsActivity);
}
