package com.mivinor.todo;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ToDoViewModel_HiltModules {
  private ToDoViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal the string that KeyModule contributes, so that the key set and the
     * ViewModel map line up.
     */
    @Binds
    @IntoMap
    @StringKey("com.mivinor.todo.ToDoViewModel")
    public abstract ViewModel binds(ToDoViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @SuppressWarnings("unchecked")
    public static String provide() {
      // Must stay identical to the StringKey above, which is the ViewModel's fully qualified class
      // name.
      return "com.mivinor.todo.ToDoViewModel";
    }
  }
}
