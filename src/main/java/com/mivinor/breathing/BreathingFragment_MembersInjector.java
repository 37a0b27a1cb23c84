/*
 * Sets the HomeworkManager field of a BreathingFragment for Dagger. injectMembers draws a value
 * from the provider each time it runs. It passes that value to the static injectHomeworkManager,
 * which writes the field directly and can be reused by other injectors.
 */
package com.mivinor.breathing;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BreathingFragment_MembersInjector implements MembersInjector<BreathingFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public BreathingFragment_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<BreathingFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new BreathingFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(BreathingFragment instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(BreathingFragment instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
