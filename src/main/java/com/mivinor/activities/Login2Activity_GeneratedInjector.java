package com.mivinor.activities;

/** Generated injector for {@link com.mivinor.activities.Login2Activity}. */
public interface Login2Activity_GeneratedInjector {

  /**
   * Injects members into {@link com.mivinor.activities.Login2Activity}.
   *
   * @param login2Activity The activity instance to inject members into
   */
  void injectLogin2Activity(Login2Activity login2Activity);
}
