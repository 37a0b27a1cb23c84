/*
 * Declares one method that takes a SuggestedActivitiesFragment so its dependencies can be
 * injected.
 */
package com.mivinor.streak.survey;

public interface SuggestedActivitiesFragment_GeneratedInjector {
  void injectSuggestedActivitiesFragment(SuggestedActivitiesFragment suggestedActivitiesFragment);
}
