/*
 * Registers ChallengingBeliefsViewModel through two Dagger modules. BindsModule puts the view
 * model into a map of ViewModel keyed by its fully qualified class name, and KeyModule adds that
 * same name to a set of strings.
 */
package com.mivinor.skillbuilder.challengingbeliefs;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChallengingBeliefsViewModel_HiltModules {
  /**
   * The private constructor means this class only groups the two nested modules.
   */
  private ChallengingBeliefsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the same string that KeyModule.provide returns.
     */
    @Binds
    @IntoMap
    @StringKey("com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsViewModel")
    public abstract ViewModel binds(ChallengingBeliefsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsViewModel";
    }
  }
}
