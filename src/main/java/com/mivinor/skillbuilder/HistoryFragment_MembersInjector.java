/*
 * Fills HistoryFragment's worksheetService field. injectMembers asks the stored provider for a
 * value on each call and passes it to the static injectWorksheetService, which does the assignment
 * and can also be called directly with a given service.
 */
package com.mivinor.skillbuilder;

import com.mivinor.services.WorksheetService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryFragment_MembersInjector implements MembersInjector<HistoryFragment> {
  private final Provider<WorksheetService> worksheetServiceProvider;

  public HistoryFragment_MembersInjector(Provider<WorksheetService> worksheetServiceProvider) {
    this.worksheetServiceProvider = worksheetServiceProvider;
  }

  public static MembersInjector<HistoryFragment> create(
      Provider<WorksheetService> worksheetServiceProvider) {
    return new HistoryFragment_MembersInjector(worksheetServiceProvider);
  }

  @Override
  public void injectMembers(HistoryFragment instance) {
    injectWorksheetService(instance, worksheetServiceProvider.get());
  }

  public static void injectWorksheetService(HistoryFragment instance,
      WorksheetService worksheetService) {
    // A direct field write from this class, so the field cannot be private.
    instance.worksheetService = worksheetService;
  }
}
