/*
 * Hands out the PdfViewModel key string through one shared factory; get() delegates to provide(),
 * which throws NullPointerException if KeyModule.provide() returns null.
 */
package com.mivinor.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PdfViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PdfViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PdfViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Java builds INSTANCE lazily, once, when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final PdfViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PdfViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
