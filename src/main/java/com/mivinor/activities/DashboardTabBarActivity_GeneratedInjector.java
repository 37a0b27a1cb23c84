/*
 * Declares the method that injects a DashboardTabBarActivity's dependencies.
 */
package com.mivinor.activities;

public interface DashboardTabBarActivity_GeneratedInjector {
  void injectDashboardTabBarActivity(DashboardTabBarActivity dashboardTabBarActivity);
}
