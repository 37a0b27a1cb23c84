/*
 * Creates SharedPrefStorage for Dagger from a provided Context. get() takes the Context from its
 * Provider and newInstance passes it to the constructor, so each get() call builds a new storage
 * object.
 */
package com.mivinor.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefStorage_Factory implements Factory<SharedPrefStorage> {
  private final Provider<Context> appContextProvider;

  public SharedPrefStorage_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SharedPrefStorage get() {
    // The Context is read from the provider on each call rather than stored in the factory.
    return newInstance(appContextProvider.get());
  }

  public static SharedPrefStorage_Factory create(Provider<Context> appContextProvider) {
    return new SharedPrefStorage_Factory(appContextProvider);
  }

  public static SharedPrefStorage newInstance(Context appContext) {
    return new SharedPrefStorage(appContext);
  }
}
