package com.mivinor;

/** Generated injector for {@link com.mivinor.MivinorApplication}. */
public interface MivinorApplication_GeneratedInjector {

  /**
   * Injects members into {@link com.mivinor.MivinorApplication}.
   *
   * @param mivinorApplication The application instance to inject members into
   */
  void injectMivinorApplication(MivinorApplication mivinorApplication);
}
