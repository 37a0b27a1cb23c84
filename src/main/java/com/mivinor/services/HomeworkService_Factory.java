/*
 * Builds a new HomeworkService on every get(). create() returns one shared factory, which the
 * holder class creates lazily on first use.
 */
package com.mivinor.services;

import dagger.internal.Factory;

public final class HomeworkService_Factory implements Factory<HomeworkService> {
  @Override
  public HomeworkService get() {
    return newInstance();
  }

  public static HomeworkService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HomeworkService newInstance() {
    return new HomeworkService();
  }

  private static final class InstanceHolder {
    private static final HomeworkService_Factory INSTANCE = new HomeworkService_Factory();
  }
}
