/*
 * Dagger factory for AbcSkillBuilderViewModel. Each get() takes a HomeworkManager from the
 * provider and builds a new view model, so this factory never reuses one. newInstance builds a
 * view model directly from a HomeworkManager that the caller supplies.
 */
package com.mivinor.skillbuilder.abc;

import com.mivinor.homework.HomeworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AbcSkillBuilderViewModel_Factory implements Factory<AbcSkillBuilderViewModel> {
  /**
   * Asked once per get() call.
   */
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public AbcSkillBuilderViewModel_Factory(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  @Override
  public AbcSkillBuilderViewModel get() {
    return newInstance(homeworkManagerProvider.get());
  }

  public static AbcSkillBuilderViewModel_Factory create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new AbcSkillBuilderViewModel_Factory(homeworkManagerProvider);
  }

  public static AbcSkillBuilderViewModel newInstance(HomeworkManager homeworkManager) {
    return new AbcSkillBuilderViewModel(homeworkManager);
  }
}
