/*
 * Declares one method that takes a PostSurveyFragment so its dependencies can be injected.
 */
package com.mivinor.streak.survey;

public interface PostSurveyFragment_GeneratedInjector {
  void injectPostSurveyFragment(PostSurveyFragment postSurveyFragment);
}
