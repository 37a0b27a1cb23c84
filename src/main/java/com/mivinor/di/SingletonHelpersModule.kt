/*
 * Dagger module building one StoreReviewHelperImpl per component from the injected Storage.
 * Including SharedPrefStorageModule means that Storage is the shared-preferences implementation.
 */
package com.mivinor.di

import com.mivinor.helpers.StoreReviewHelper
import com.mivinor.helpers.StoreReviewHelperImpl
import com.mivinor.storage.Storage
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module(
    includes = [
        SharedPrefStorageModule::class
    ]
)
class SingletonHelpersModule {

    @Provides
    @Singleton
    fun providesStoreReviewHelper(storage: Storage): StoreReviewHelper {
        return StoreReviewHelperImpl(storage)
    }
}
