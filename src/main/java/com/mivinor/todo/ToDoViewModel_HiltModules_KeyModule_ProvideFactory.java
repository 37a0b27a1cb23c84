package com.mivinor.todo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ToDoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ToDoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so one lazily created instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails fast if the module method ever returns null.
    return Preconditions.checkNotNullFromProvides(ToDoViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ToDoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ToDoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
