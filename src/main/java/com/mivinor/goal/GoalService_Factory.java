/*
 * Creates GoalService instances, which need no dependencies. create returns one shared factory
 * held in a nested class that is loaded on first use, while get and newInstance build a new
 * GoalService on every call.
 */
package com.mivinor.goal;

import dagger.internal.Factory;

public final class GoalService_Factory implements Factory<GoalService> {
  @Override
  public GoalService get() {
    return newInstance();
  }

  public static GoalService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GoalService newInstance() {
    return new GoalService();
  }

  private static final class InstanceHolder {
    private static final GoalService_Factory INSTANCE = new GoalService_Factory();
  }
}
