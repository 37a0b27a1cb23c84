/*
 * Dagger factory that obtains a StoreReviewHelper by calling providesStoreReviewHelper on a
 * SingletonHelpersModule instance, with a Storage taken from its provider. get() resolves the
 * Storage and calls the module on every call. Any reuse of one helper depends on how the binding
 * is scoped. A null returned by the module method is rejected by checkNotNullFromProvides.
 */
package com.mivinor.di;

import com.mivinor.helpers.StoreReviewHelper;
import com.mivinor.storage.Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SingletonHelpersModule_ProvidesStoreReviewHelperFactory implements Factory<StoreReviewHelper> {
  // The module instance is kept because providesStoreReviewHelper is an instance method, not a
  // static one.
  private final SingletonHelpersModule module;

  private final Provider<Storage> storageProvider;

  public SingletonHelpersModule_ProvidesStoreReviewHelperFactory(SingletonHelpersModule module,
      Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public StoreReviewHelper get() {
    return providesStoreReviewHelper(module, storageProvider.get());
  }

  public static SingletonHelpersModule_ProvidesStoreReviewHelperFactory create(
      SingletonHelpersModule module, Provider<Storage> storageProvider) {
    return new SingletonHelpersModule_ProvidesStoreReviewHelperFactory(module, storageProvider);
  }

  public static StoreReviewHelper providesStoreReviewHelper(SingletonHelpersModule module,
      Storage storage) {
    return Preconditions.checkNotNullFromProvides(module.providesStoreReviewHelper(storage));
  }
}
