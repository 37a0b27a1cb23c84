/*
 * Dagger factory that builds a new WorksheetService on every get(), while create() returns one
 * shared factory object.
 */
package com.mivinor.services;

import dagger.internal.Factory;

public final class WorksheetService_Factory implements Factory<WorksheetService> {
  @Override
  public WorksheetService get() {
    return newInstance();
  }

  public static WorksheetService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WorksheetService newInstance() {
    return new WorksheetService();
  }

  /**
   * The factory is created when this holder class is first initialized, which happens on the first
   * create() call.
   */
  private static final class InstanceHolder {
    private static final WorksheetService_Factory INSTANCE = new WorksheetService_Factory();
  }
}
