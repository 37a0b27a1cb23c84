/*
 * Declares the method through which a component injects the fields of a GoalActivity;
 * Hilt_GoalActivity casts its component to this type to call it.
 */
package com.mivinor.goal;

public interface GoalActivity_GeneratedInjector {
  void injectGoalActivity(GoalActivity goalActivity);
}
