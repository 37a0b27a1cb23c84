/*
 * Fills two HomeworkManager fields on AbcSkillBuilderActivity: the one handled by
 * LoggedInBaseActivity's injector, and the activity's own homeworkManager field. Each field gets
 * its value from its own provider, and each provider is asked once per injectMembers call.
 */
package com.mivinor.skillbuilder.abc;

import com.mivinor.activities.LoggedInBaseActivity_MembersInjector;
import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbcSkillBuilderActivity_MembersInjector implements MembersInjector<AbcSkillBuilderActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  private final Provider<HomeworkManager> homeworkManagerProvider2;

  public AbcSkillBuilderActivity_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider,
      Provider<HomeworkManager> homeworkManagerProvider2) {
    this.homeworkManagerProvider = homeworkManagerProvider;
    this.homeworkManagerProvider2 = homeworkManagerProvider2;
  }

  public static MembersInjector<AbcSkillBuilderActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider,
      Provider<HomeworkManager> homeworkManagerProvider2) {
    return new AbcSkillBuilderActivity_MembersInjector(homeworkManagerProvider, homeworkManagerProvider2);
  }

  @Override
  public void injectMembers(AbcSkillBuilderActivity instance) {
    // Sets the field through LoggedInBaseActivity's injector with the first provider's value, then
    // sets this class's field with the second provider's value.
    LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, homeworkManagerProvider.get());
    injectHomeworkManager(instance, homeworkManagerProvider2.get());
  }

  public static void injectHomeworkManager(AbcSkillBuilderActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
