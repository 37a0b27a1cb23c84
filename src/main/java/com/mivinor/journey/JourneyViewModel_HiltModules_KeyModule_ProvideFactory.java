/*
 * Exposes KeyModule.provide as a Dagger Factory of String. create returns one shared instance, and
 * get or provide returns the view model's class name after a non-null check that throws if the
 * module method returns null.
 */
package com.mivinor.journey;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JourneyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static JourneyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(JourneyViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final JourneyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new JourneyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
