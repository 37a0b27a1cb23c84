/*
 * Declares the component method that injects the fields of a GoalLoadingFragment instance.
 */
package com.mivinor.goal;

public interface GoalLoadingFragment_GeneratedInjector {
  void injectGoalLoadingFragment(GoalLoadingFragment goalLoadingFragment);
}
