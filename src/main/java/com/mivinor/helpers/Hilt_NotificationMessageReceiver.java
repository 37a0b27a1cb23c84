/*
 * Fills NotificationMessageReceiver's injected fields from Hilt's service component, once per
 * instance, starting from onCreate. inject reaches the component through componentManager, which
 * builds the manager on first use and keeps it for later calls.
 */
package com.mivinor.helpers;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for NotificationMessageReceiver; the service is injected from its own service
 * component before onCreate continues.
 */
public abstract class Hilt_NotificationMessageReceiver extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public void onCreate() {
    // Injecting before super.onCreate means the fields are set before FirebaseMessagingService's
    // own setup runs.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second null check under the lock keeps concurrent first calls to a single manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // Set before the injector runs, so a repeated call, or one after a failed injection, does
      // nothing.
      injected = true;
      ((NotificationMessageReceiver_GeneratedInjector) this.generatedComponent()).injectNotificationMessageReceiver(UnsafeCasts.<NotificationMessageReceiver>unsafeCast(this));
    }
  }
}
