/*
 * Registers SurveyViewModel with Dagger under its fully qualified class name. BindsModule adds it
 * to a map of ViewModel keyed by that string, and KeyModule adds the same string to a set of
 * strings.
 */
package com.mivinor.survey;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SurveyViewModel_HiltModules {
  private SurveyViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.mivinor.survey.SurveyViewModel")
    public abstract ViewModel binds(SurveyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // This is the same string that BindsModule uses as the map key, so a change here must be
      // made there too.
      return "com.mivinor.survey.SurveyViewModel";
    }
  }
}
