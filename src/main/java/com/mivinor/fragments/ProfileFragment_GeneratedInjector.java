/*
 * Declares one method that receives a ProfileFragment to have its members injected.
 */
package com.mivinor.fragments;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
