/*
 * Dagger factory for the string that KeyModule contributes. get() and provide() both return
 * KeyModule.provide()'s value after a non-null check, and create() returns one shared instance
 * kept in InstanceHolder.
 */
package com.mivinor.skillbuilder.abc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AbcSkillBuilderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AbcSkillBuilderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AbcSkillBuilderViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AbcSkillBuilderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AbcSkillBuilderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
