/*
 * Declares the method that injects a JournalActivity's dependencies.
 */
package com.mivinor.activities;

public interface JournalActivity_GeneratedInjector {
  void injectJournalActivity(JournalActivity journalActivity);
}
