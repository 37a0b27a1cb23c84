/*
 * Supplies a ProfileFragment with its StoreReviewHelper through Dagger's MembersInjector contract.
 * The stored Provider is queried in injectMembers, and the result is written to the fragment's
 * field by the static setter.
 */
package com.mivinor.fragments;

import com.mivinor.helpers.StoreReviewHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<StoreReviewHelper> storeReviewHelperProvider;

  public ProfileFragment_MembersInjector(Provider<StoreReviewHelper> storeReviewHelperProvider) {
    this.storeReviewHelperProvider = storeReviewHelperProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    return new ProfileFragment_MembersInjector(storeReviewHelperProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // Each injection asks the provider again, so instance sharing depends on the binding's scope.
    injectStoreReviewHelper(instance, storeReviewHelperProvider.get());
  }

  // Writes the field directly without a null check, replacing whatever value was there.
  public static void injectStoreReviewHelper(ProfileFragment instance,
      StoreReviewHelper storeReviewHelper) {
    instance.storeReviewHelper = storeReviewHelper;
  }
}
