/*
 * Implemented by the Hilt component to fill LegacyJourneyActivity's injected fields.
 */
package com.mivinor.journey;

public interface LegacyJourneyActivity_GeneratedInjector {
  void injectLegacyJourneyActivity(LegacyJourneyActivity legacyJourneyActivity);
}
