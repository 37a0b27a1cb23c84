/*
 * Declares the method that injects a RewardsFragment's dependencies.
 */
package com.mivinor.achievements.rewards;

public interface RewardsFragment_GeneratedInjector {
  void injectRewardsFragment(RewardsFragment rewardsFragment);
}
