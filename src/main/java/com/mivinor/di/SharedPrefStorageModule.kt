/*
 * Dagger module binding Storage to SharedPrefStorage as a singleton, so every Storage injection in
 * the component shares one instance.
 */
package com.mivinor.di

import com.mivinor.storage.SharedPrefStorage
import com.mivinor.storage.Storage
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class SharedPrefStorageModule {

    @Singleton
    @Binds
    abstract fun bindSharedPrefStorage(impl: SharedPrefStorage): Storage
}
