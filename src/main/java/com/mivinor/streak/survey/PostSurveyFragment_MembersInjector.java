/*
 * Fills the homeworkManager field of a PostSurveyFragment from a Dagger Provider. injectMembers
 * asks the provider for a HomeworkManager and passes it to the static injectHomeworkManager. Code
 * that already holds a HomeworkManager can call injectHomeworkManager directly and skip the
 * provider.
 */
package com.mivinor.streak.survey;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostSurveyFragment_MembersInjector implements MembersInjector<PostSurveyFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public PostSurveyFragment_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<PostSurveyFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new PostSurveyFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(PostSurveyFragment instance) {
    // get() is called on every injection, so whether fragments share one HomeworkManager depends
    // on how the provider is scoped.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(PostSurveyFragment instance,
      HomeworkManager homeworkManager) {
    // Direct field assignment from another class means the field cannot be private.
    instance.homeworkManager = homeworkManager;
  }
}
