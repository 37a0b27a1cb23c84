/*
 * Declares one method that receives a DetailedNotificationFragment to have its members injected.
 */
package com.mivinor.fragments;

public interface DetailedNotificationFragment_GeneratedInjector {
  void injectDetailedNotificationFragment(DetailedNotificationFragment detailedNotificationFragment);
}
