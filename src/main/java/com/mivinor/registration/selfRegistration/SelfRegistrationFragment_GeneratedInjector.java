/*
 * Declares one method that injects dependencies into a given SelfRegistrationFragment.
 */
package com.mivinor.registration.selfRegistration;

public interface SelfRegistrationFragment_GeneratedInjector {
  void injectSelfRegistrationFragment(SelfRegistrationFragment selfRegistrationFragment);
}
