/*
 * Declares one method that injects dependencies into a given RegistrationActivity.
 */
package com.mivinor.registration;

public interface RegistrationActivity_GeneratedInjector {
  void injectRegistrationActivity(RegistrationActivity registrationActivity);
}
