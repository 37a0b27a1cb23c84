/*
 * Dagger factory for the String returned by KeyModule.provide, which is checked for null before it
 * is returned. create always hands back one shared instance, and get simply delegates to provide.
 */
package com.mivinor.registration.selfRegistration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SelfRegistrationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SelfRegistrationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SelfRegistrationViewModel_HiltModules.KeyModule.provide());
  }

  // Holder idiom: INSTANCE is built when the JVM first initializes this nested class, which
  // happens on the first create call, with no explicit locking needed.
  private static final class InstanceHolder {
    private static final SelfRegistrationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SelfRegistrationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
