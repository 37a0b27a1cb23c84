/*
 * Dagger factory that builds StoreReviewHelperImpl objects, each given a Storage taken from the
 * injected provider.
 */
package com.mivinor.helpers;

import com.mivinor.storage.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreReviewHelperImpl_Factory implements Factory<StoreReviewHelperImpl> {
    private final Provider<Storage> storageProvider;

    public StoreReviewHelperImpl_Factory(Provider<Storage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    /**
     * Each call asks the provider for a Storage and constructs a new StoreReviewHelperImpl with
     * it, so one factory can yield many instances.
     */
    @Override // javax.inject.Provider
    public StoreReviewHelperImpl get() {
        return newInstance(this.storageProvider.get());
    }

    public static StoreReviewHelperImpl_Factory create(Provider<Storage> storageProvider) {
        return new StoreReviewHelperImpl_Factory(storageProvider);
    }

    public static StoreReviewHelperImpl newInstance(Storage storage) {
        return new StoreReviewHelperImpl(storage);
    }
}
