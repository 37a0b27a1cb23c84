/*
 * Declares one method that receives a HomeFragment to have its members injected.
 */
package com.mivinor.fragments;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
