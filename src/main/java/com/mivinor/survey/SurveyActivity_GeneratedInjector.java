/*
 * Declares one method that takes a SurveyActivity so its dependencies can be injected.
 */
package com.mivinor.survey;

public interface SurveyActivity_GeneratedInjector {
  void injectSurveyActivity(SurveyActivity surveyActivity);
}
