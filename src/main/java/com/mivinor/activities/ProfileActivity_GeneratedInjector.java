package com.mivinor.activities;

/** Generated injector for {@link com.mivinor.activities.ProfileActivity}. */
public interface ProfileActivity_GeneratedInjector {

  /**
   * Injects members into {@link com.mivinor.activities.ProfileActivity}.
   *
   * @param profileActivity The activity instance to inject members into
   */
  void injectProfileActivity(ProfileActivity profileActivity);
}
