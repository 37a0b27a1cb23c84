/*
 * Sets WorksheetDetailActivity's worksheetService field. injectMembers pulls one value from the
 * stored provider per call and hands it to the static injectWorksheetService, which performs the
 * assignment and can also be used on its own.
 */
package com.mivinor.skillbuilder;

import com.mivinor.services.WorksheetService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorksheetDetailActivity_MembersInjector implements MembersInjector<WorksheetDetailActivity> {
  private final Provider<WorksheetService> worksheetServiceProvider;

  public WorksheetDetailActivity_MembersInjector(
      Provider<WorksheetService> worksheetServiceProvider) {
    this.worksheetServiceProvider = worksheetServiceProvider;
  }

  public static MembersInjector<WorksheetDetailActivity> create(
      Provider<WorksheetService> worksheetServiceProvider) {
    return new WorksheetDetailActivity_MembersInjector(worksheetServiceProvider);
  }

  @Override
  public void injectMembers(WorksheetDetailActivity instance) {
    injectWorksheetService(instance, worksheetServiceProvider.get());
  }

  public static void injectWorksheetService(WorksheetDetailActivity instance,
      WorksheetService worksheetService) {
    // The field is written directly from this class in the same package, so it must not be
    // private.
    instance.worksheetService = worksheetService;
  }
}
