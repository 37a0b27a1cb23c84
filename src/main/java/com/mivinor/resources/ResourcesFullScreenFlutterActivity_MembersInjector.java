/*
 * Fills the homeworkManager field of a ResourcesFullScreenFlutterActivity from a Provider.
 * injectMembers asks the provider for an instance on each call and hands it to the static
 * injectHomeworkManager, which writes the field directly.
 */
package com.mivinor.resources;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResourcesFullScreenFlutterActivity_MembersInjector implements MembersInjector<ResourcesFullScreenFlutterActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public ResourcesFullScreenFlutterActivity_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<ResourcesFullScreenFlutterActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new ResourcesFullScreenFlutterActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(ResourcesFullScreenFlutterActivity instance) {
    // A fresh get() happens per injection, so whether activities share one manager depends on the
    // provider's own scoping.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(ResourcesFullScreenFlutterActivity instance,
      HomeworkManager homeworkManager) {
    // Direct assignment needs the field to be non-private and visible from this package.
    instance.homeworkManager = homeworkManager;
  }
}
