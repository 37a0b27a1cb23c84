/*
 * Builds HomeworkManager objects for Dagger. get takes a HomeworkService from the injected
 * provider on each call and passes it to newInstance, so every call yields a new manager wrapping
 * whatever service that provider returns.
 */
package com.mivinor.homework;

import com.mivinor.services.HomeworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeworkManager_Factory implements Factory<HomeworkManager> {
  private final Provider<HomeworkService> homeworkServiceProvider;

  public HomeworkManager_Factory(Provider<HomeworkService> homeworkServiceProvider) {
    this.homeworkServiceProvider = homeworkServiceProvider;
  }

  @Override
  public HomeworkManager get() {
    return newInstance(homeworkServiceProvider.get());
  }

  public static HomeworkManager_Factory create(Provider<HomeworkService> homeworkServiceProvider) {
    return new HomeworkManager_Factory(homeworkServiceProvider);
  }

  public static HomeworkManager newInstance(HomeworkService homeworkService) {
    return new HomeworkManager(homeworkService);
  }
}
