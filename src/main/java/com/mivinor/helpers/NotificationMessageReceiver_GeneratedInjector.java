/*
 * Hilt entry point through which the component injects NotificationMessageReceiver instances.
 */
package com.mivinor.helpers;

public interface NotificationMessageReceiver_GeneratedInjector {
    void injectNotificationMessageReceiver(NotificationMessageReceiver notificationMessageReceiver);
}
