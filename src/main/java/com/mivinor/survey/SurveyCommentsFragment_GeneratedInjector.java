/*
 * Declares one method that takes a SurveyCommentsFragment so its dependencies can be injected.
 */
package com.mivinor.survey;

public interface SurveyCommentsFragment_GeneratedInjector {
  void injectSurveyCommentsFragment(SurveyCommentsFragment surveyCommentsFragment);
}
