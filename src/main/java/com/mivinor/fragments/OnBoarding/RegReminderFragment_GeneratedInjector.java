/*
 * Declares one method that receives a RegReminderFragment to have its members injected.
 */
package com.mivinor.fragments.OnBoarding;

public interface RegReminderFragment_GeneratedInjector {
  void injectRegReminderFragment(RegReminderFragment regReminderFragment);
}
