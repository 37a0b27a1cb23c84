/*
 * Hilt component contract through which a BreathingActivity receives its injected fields.
 */
package com.mivinor.breathing;

public interface BreathingActivity_GeneratedInjector {
  void injectBreathingActivity(BreathingActivity breathingActivity);
}
