/*
 * Sets SplashActivity's injected HomeworkManager field. Hilt builds it with a provider, through
 * create or the constructor. injectMembers asks the provider for an instance on each call and
 * passes it to injectHomeworkManager, which writes the package-visible field directly. The
 * field-signature annotation ties that static method to SplashActivity.homeworkManager.
 */
package com.mivinor.activities;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public SplashActivity_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new SplashActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  @InjectedFieldSignature("com.mivinor.activities.SplashActivity.homeworkManager")
  public static void injectHomeworkManager(SplashActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
