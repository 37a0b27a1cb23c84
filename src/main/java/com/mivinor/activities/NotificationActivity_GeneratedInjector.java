package com.mivinor.activities;

/** Generated injector for {@link com.mivinor.activities.NotificationActivity}. */
public interface NotificationActivity_GeneratedInjector {

  /**
   * Injects members into {@link com.mivinor.activities.NotificationActivity}.
   *
   * @param notificationActivity The activity instance to inject members into
   */
  void injectNotificationActivity(NotificationActivity notificationActivity);
}
