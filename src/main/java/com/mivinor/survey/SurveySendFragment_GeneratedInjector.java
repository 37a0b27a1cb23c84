/*
 * Declares one method that takes a SurveySendFragment so its dependencies can be injected.
 */
package com.mivinor.survey;

public interface SurveySendFragment_GeneratedInjector {
  void injectSurveySendFragment(SurveySendFragment surveySendFragment);
}
