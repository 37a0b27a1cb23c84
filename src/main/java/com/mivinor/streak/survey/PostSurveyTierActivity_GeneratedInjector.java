/*
 * Declares one method that takes a PostSurveyTierActivity so its dependencies can be injected.
 */
package com.mivinor.streak.survey;

public interface PostSurveyTierActivity_GeneratedInjector {
  void injectPostSurveyTierActivity(PostSurveyTierActivity postSurveyTierActivity);
}
