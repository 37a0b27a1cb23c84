/*
 * Exposes KeyModule.provide as a Dagger Factory of String. create hands out one shared instance
 * held in a nested class, and provide checks that the module's result is not null before returning
 * it.
 */
package com.mivinor.goal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GoalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static GoalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(GoalViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final GoalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GoalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
