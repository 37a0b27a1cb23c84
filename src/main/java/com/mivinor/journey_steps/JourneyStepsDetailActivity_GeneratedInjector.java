/*
 * Implemented by the Hilt component to fill JourneyStepsDetailActivity's injected members.
 */
package com.mivinor.journey_steps;

public interface JourneyStepsDetailActivity_GeneratedInjector {
  void injectJourneyStepsDetailActivity(JourneyStepsDetailActivity journeyStepsDetailActivity);
}
