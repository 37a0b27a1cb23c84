/*
 * Dagger members injector that fills the storeReviewHelper field of Login2Activity. injectMembers
 * takes a value from the provider given at construction each time it runs and assigns it through
 * the static injectStoreReviewHelper, which also accepts a value supplied directly. The field is
 * assigned directly, so it cannot be private.
 */
package com.mivinor.activities;

import com.mivinor.helpers.StoreReviewHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Login2Activity_MembersInjector implements MembersInjector<Login2Activity> {
  private final Provider<StoreReviewHelper> storeReviewHelperProvider;

  public Login2Activity_MembersInjector(Provider<StoreReviewHelper> storeReviewHelperProvider) {
    this.storeReviewHelperProvider = storeReviewHelperProvider;
  }

  public static MembersInjector<Login2Activity> create(
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    return new Login2Activity_MembersInjector(storeReviewHelperProvider);
  }

  @Override
  public void injectMembers(Login2Activity instance) {
    injectStoreReviewHelper(instance, storeReviewHelperProvider.get());
  }

  public static void injectStoreReviewHelper(Login2Activity instance,
      StoreReviewHelper storeReviewHelper) {
    instance.storeReviewHelper = storeReviewHelper;
  }
}
