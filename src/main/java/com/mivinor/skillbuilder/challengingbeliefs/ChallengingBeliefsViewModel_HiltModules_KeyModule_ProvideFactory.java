/*
 * Exposes the view model's class-name key from KeyModule.provide as a Dagger Factory of String.
 * get() and the static provide() return the same value, and create returns one shared instance
 * kept in a nested holder class.
 */
package com.mivinor.skillbuilder.challengingbeliefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChallengingBeliefsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChallengingBeliefsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class loads on first use, so the single instance is created only when create is
    // first called.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so callers always get a non-null key.
    return Preconditions.checkNotNullFromProvides(ChallengingBeliefsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ChallengingBeliefsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChallengingBeliefsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
