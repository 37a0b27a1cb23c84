/*
 * Dagger factory for the view model's key string. get and provide both return KeyModule.provide's
 * value after checkNotNullFromProvides rejects null. create always returns the one shared instance
 * held in InstanceHolder.
 */
package com.mivinor.activityinfo.hw;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssignedActivityInfoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AssignedActivityInfoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AssignedActivityInfoViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder-class idiom: INSTANCE is created lazily, on first use of create, with thread safety
   * from JVM class initialization.
   */
  private static final class InstanceHolder {
    private static final AssignedActivityInfoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssignedActivityInfoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
