/*
 * Makes HomeworkViewModel available by name: BindsModule maps the key
 * "com.mivinor.viewmodel.HomeworkViewModel" to the view model in a map of ViewModel, and KeyModule
 * adds that same string to a set of keys.
 */
package com.mivinor.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeworkViewModel_HiltModules {
  private HomeworkViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this key equal to the string returned by KeyModule.provide.
     */
    @Binds
    @IntoMap
    @StringKey("com.mivinor.viewmodel.HomeworkViewModel")
    public abstract ViewModel binds(HomeworkViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.viewmodel.HomeworkViewModel";
    }
  }
}
