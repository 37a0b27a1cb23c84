/*
 * Declares the method that injects a LoggedInBaseActivity's dependencies.
 */
package com.mivinor.activities;

public interface LoggedInBaseActivity_GeneratedInjector {
  void injectLoggedInBaseActivity(LoggedInBaseActivity loggedInBaseActivity);
}
