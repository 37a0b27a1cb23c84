/*
 * Declares one method that receives a StatsFragment to have its members injected.
 */
package com.mivinor.fragments;

public interface StatsFragment_GeneratedInjector {
  void injectStatsFragment(StatsFragment statsFragment);
}
