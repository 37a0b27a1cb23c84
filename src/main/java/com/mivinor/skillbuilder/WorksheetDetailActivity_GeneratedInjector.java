/*
 * Injection method that a component implements to fill a WorksheetDetailActivity's fields.
 */
package com.mivinor.skillbuilder;

public interface WorksheetDetailActivity_GeneratedInjector {
  void injectWorksheetDetailActivity(WorksheetDetailActivity worksheetDetailActivity);
}
