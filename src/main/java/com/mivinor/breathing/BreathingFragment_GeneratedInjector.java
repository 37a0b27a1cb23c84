/*
 * Hilt component contract through which a BreathingFragment receives its injected fields.
 */
package com.mivinor.breathing;

public interface BreathingFragment_GeneratedInjector {
  void injectBreathingFragment(BreathingFragment breathingFragment);
}
