/*
 * Fills the homeworkManager field of a PostSurveySDOHFragment from a Dagger Provider.
 * injectMembers asks the provider for a HomeworkManager and passes it to the static
 * injectHomeworkManager. Code that already holds a HomeworkManager can call injectHomeworkManager
 * directly and skip the provider.
 */
package com.mivinor.streak.survey;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostSurveySDOHFragment_MembersInjector implements MembersInjector<PostSurveySDOHFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public PostSurveySDOHFragment_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<PostSurveySDOHFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new PostSurveySDOHFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(PostSurveySDOHFragment instance) {
    // get() is called on every injection, so whether fragments share one HomeworkManager depends
    // on how the provider is scoped.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(PostSurveySDOHFragment instance,
      HomeworkManager homeworkManager) {
    // Direct field assignment from another class means the field cannot be private.
    instance.homeworkManager = homeworkManager;
  }
}
