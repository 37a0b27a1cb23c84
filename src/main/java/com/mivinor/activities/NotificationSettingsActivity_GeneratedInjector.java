package com.mivinor.activities;

/** Generated injector for {@link com.mivinor.activities.NotificationSettingsActivity}. */
public interface NotificationSettingsActivity_GeneratedInjector {

  /**
   * Injects members into {@link com.mivinor.activities.NotificationSettingsActivity}.
   *
   * @param notificationSettingsActivity The activity instance to inject members into
   */
  void injectNotificationSettingsActivity(
      NotificationSettingsActivity notificationSettingsActivity);
}
