/*
 * Registers PdfViewModel by name: BindsModule enters it into a map of ViewModel under the key
 * "com.mivinor.viewmodel.PdfViewModel", and KeyModule adds that same string to a set of keys.
 */
package com.mivinor.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PdfViewModel_HiltModules {
  private PdfViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.mivinor.viewmodel.PdfViewModel")
    public abstract ViewModel binds(PdfViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the same string used as the map key in BindsModule.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.viewmodel.PdfViewModel";
    }
  }
}
