/*
 * Implemented by the Hilt component to fill JournalContainerActivity's injected members.
 */
package com.mivinor.journal;

public interface JournalContainerActivity_GeneratedInjector {
  void injectJournalContainerActivity(JournalContainerActivity journalContainerActivity);
}
