/*
 * Dagger members injector that fills the storeReviewHelper field of LoginActivity. create and the
 * constructor keep the provider, and injectMembers takes a value from it on each call and passes
 * it to the static injectStoreReviewHelper. That method assigns the field directly, so the field
 * must be visible within the package.
 */
package com.mivinor.activities;

import com.mivinor.helpers.StoreReviewHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<StoreReviewHelper> storeReviewHelperProvider;

  public LoginActivity_MembersInjector(Provider<StoreReviewHelper> storeReviewHelperProvider) {
    this.storeReviewHelperProvider = storeReviewHelperProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    return new LoginActivity_MembersInjector(storeReviewHelperProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectStoreReviewHelper(instance, storeReviewHelperProvider.get());
  }

  public static void injectStoreReviewHelper(LoginActivity instance,
      StoreReviewHelper storeReviewHelper) {
    instance.storeReviewHelper = storeReviewHelper;
  }
}
