/*
 * Declares the component method that injects the fields of a GoalParentFragment instance.
 */
package com.mivinor.goal;

public interface GoalParentFragment_GeneratedInjector {
  void injectGoalParentFragment(GoalParentFragment goalParentFragment);
}
