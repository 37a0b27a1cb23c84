package com.mivinor.todo;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ToDoFragment_MembersInjector implements MembersInjector<ToDoFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public ToDoFragment_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<ToDoFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new ToDoFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(ToDoFragment instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  // Static, so the field can be set without an injector instance; the field must be reachable from
  // this package.
  public static void injectHomeworkManager(ToDoFragment instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
