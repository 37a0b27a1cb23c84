package com.mivinor.activities;

/** Generated injector for {@link com.mivinor.activities.OnBoardingActivity}. */
public interface OnBoardingActivity_GeneratedInjector {

  /**
   * Injects members into {@link com.mivinor.activities.OnBoardingActivity}.
   *
   * @param onBoardingActivity The activity instance to inject members into
   */
  void injectOnBoardingActivity(OnBoardingActivity onBoardingActivity);
}
