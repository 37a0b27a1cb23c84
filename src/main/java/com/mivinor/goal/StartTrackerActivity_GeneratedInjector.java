/*
 * Declares the component method that injects the fields of a StartTrackerActivity instance.
 */
package com.mivinor.goal;

public interface StartTrackerActivity_GeneratedInjector {
  void injectStartTrackerActivity(StartTrackerActivity startTrackerActivity);
}
