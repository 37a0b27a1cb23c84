/*
 * Wraps StreakViewModel's class-name key from KeyModule.provide as a Dagger Factory of String.
 * create always hands back the single instance from the nested holder.
 */
package com.mivinor.streak;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StreakViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StreakViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class loads on first use, so the instance is made only when create is first
    // called.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(StreakViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final StreakViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StreakViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
