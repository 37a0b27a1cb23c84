/*
 * Fills the homeworkManager field of a PostSurveySDOHActivity from a Dagger Provider.
 * injectMembers asks the provider for a HomeworkManager and passes it to the static
 * injectHomeworkManager. Code that already holds a HomeworkManager can call injectHomeworkManager
 * directly and skip the provider.
 */
package com.mivinor.streak.survey;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostSurveySDOHActivity_MembersInjector implements MembersInjector<PostSurveySDOHActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public PostSurveySDOHActivity_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<PostSurveySDOHActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new PostSurveySDOHActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(PostSurveySDOHActivity instance) {
    // get() is called on every injection, so whether activities share one HomeworkManager depends
    // on how the provider is scoped.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(PostSurveySDOHActivity instance,
      HomeworkManager homeworkManager) {
    // Direct field assignment from another class means the field cannot be private.
    instance.homeworkManager = homeworkManager;
  }
}
