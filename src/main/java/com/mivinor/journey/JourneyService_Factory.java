/*
 * Supplies JourneyService objects, which need no dependencies. create returns one shared factory
 * held lazily in InstanceHolder, while get builds a new service on every call.
 */
package com.mivinor.journey;

import dagger.internal.Factory;

public final class JourneyService_Factory implements Factory<JourneyService> {
  @Override
  public JourneyService get() {
    return newInstance();
  }

  public static JourneyService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JourneyService newInstance() {
    return new JourneyService();
  }

  private static final class InstanceHolder {
    private static final JourneyService_Factory INSTANCE = new JourneyService_Factory();
  }
}
