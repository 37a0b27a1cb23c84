/*
 * Injection method that a component implements to fill a HistoryFragment's fields.
 */
package com.mivinor.skillbuilder;

public interface HistoryFragment_GeneratedInjector {
  void injectHistoryFragment(HistoryFragment historyFragment);
}
