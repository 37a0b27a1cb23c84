/*
 * Fills the HomeworkManager fields of an AudioPlayerActivity for Dagger. injectMembers draws one
 * instance from each of two providers. The first goes through the LoggedInBaseActivity injector to
 * set the inherited field. The second goes through injectHomeworkManager to set the activity's own
 * field. Each provider is asked for its value only when injection runs, not when this injector is
 * built.
 */
package com.mivinor.audio.player;

import com.mivinor.activities.LoggedInBaseActivity_MembersInjector;
import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioPlayerActivity_MembersInjector implements MembersInjector<AudioPlayerActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  // Source for the subclass field, kept apart from the first provider so each field is resolved on
  // its own.
  private final Provider<HomeworkManager> homeworkManagerProvider2;

  public AudioPlayerActivity_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider,
      Provider<HomeworkManager> homeworkManagerProvider2) {
    this.homeworkManagerProvider = homeworkManagerProvider;
    this.homeworkManagerProvider2 = homeworkManagerProvider2;
  }

  public static MembersInjector<AudioPlayerActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider,
      Provider<HomeworkManager> homeworkManagerProvider2) {
    return new AudioPlayerActivity_MembersInjector(homeworkManagerProvider, homeworkManagerProvider2);
  }

  @Override
  public void injectMembers(AudioPlayerActivity instance) {
    // The base-class field is set before the subclass field.
    LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, homeworkManagerProvider.get());
    injectHomeworkManager(instance, homeworkManagerProvider2.get());
  }

  // Writes the field directly, so the field must be visible to this package; being static, other
  // injectors can reuse it.
  public static void injectHomeworkManager(AudioPlayerActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
