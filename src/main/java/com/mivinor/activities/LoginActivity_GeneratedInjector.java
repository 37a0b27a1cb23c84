package com.mivinor.activities;

/** Generated injector for {@link com.mivinor.activities.LoginActivity}. */
public interface LoginActivity_GeneratedInjector {

  /**
   * Injects members into {@link com.mivinor.activities.LoginActivity}.
   *
   * @param loginActivity The activity instance to inject members into
   */
  void injectLoginActivity(LoginActivity loginActivity);
}
