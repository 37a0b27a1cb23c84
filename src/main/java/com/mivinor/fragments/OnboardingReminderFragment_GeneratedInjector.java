/*
 * Declares one method that receives an OnboardingReminderFragment for member injection.
 */
package com.mivinor.fragments;

public interface OnboardingReminderFragment_GeneratedInjector {
  void injectOnboardingReminderFragment(OnboardingReminderFragment onboardingReminderFragment);
}
