/*
 * Registers AbcSkillBuilderViewModel with Hilt. BindsModule puts the view model into a ViewModel
 * map under its fully qualified class name, and KeyModule adds that same name to a set of strings.
 * The two string literals are identical, so change them together.
 */
package com.mivinor.skillbuilder.abc;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AbcSkillBuilderViewModel_HiltModules {
  private AbcSkillBuilderViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.mivinor.skillbuilder.abc.AbcSkillBuilderViewModel")
    public abstract ViewModel binds(AbcSkillBuilderViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.skillbuilder.abc.AbcSkillBuilderViewModel";
    }
  }
}
