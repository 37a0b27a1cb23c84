/*
 * Exposes KeyModule.provide as a Dagger Factory of String. create returns one shared instance from
 * InstanceHolder, and get or provide returns the view model's class name after a non-null check
 * that throws if the module returns null.
 */
package com.mivinor.journey_steps;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JourneyStepsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static JourneyStepsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(JourneyStepsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final JourneyStepsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new JourneyStepsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
