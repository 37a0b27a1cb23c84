/*
 * Injects a SponsoredContentActivity from two HomeworkManager providers. injectMembers hands the
 * first provider's value to LoggedInBaseActivity_MembersInjector.injectHomeworkManager, then sets
 * this class's homeworkManager field from the second provider.
 */
package com.mivinor.sponsored_content;

import com.mivinor.activities.LoggedInBaseActivity_MembersInjector;
import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SponsoredContentActivity_MembersInjector implements MembersInjector<SponsoredContentActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  /**
   * The second provider serves only this class's own field, and the first serves the base class's
   * injector.
   */
  private final Provider<HomeworkManager> homeworkManagerProvider2;

  public SponsoredContentActivity_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider,
      Provider<HomeworkManager> homeworkManagerProvider2) {
    this.homeworkManagerProvider = homeworkManagerProvider;
    this.homeworkManagerProvider2 = homeworkManagerProvider2;
  }

  public static MembersInjector<SponsoredContentActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider,
      Provider<HomeworkManager> homeworkManagerProvider2) {
    return new SponsoredContentActivity_MembersInjector(homeworkManagerProvider, homeworkManagerProvider2);
  }

  @Override
  public void injectMembers(SponsoredContentActivity instance) {
    // Base-class injection runs first, so the assignment on the next line is the last one made.
    LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, homeworkManagerProvider.get());
    // Each provider's get() is called once per injection, and whether both return the same object
    // depends on how each is bound.
    injectHomeworkManager(instance, homeworkManagerProvider2.get());
  }

  public static void injectHomeworkManager(SponsoredContentActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
