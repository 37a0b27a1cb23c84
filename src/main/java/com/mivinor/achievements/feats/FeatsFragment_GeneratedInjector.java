/*
 * Declares the method that injects a FeatsFragment's dependencies.
 */
package com.mivinor.achievements.feats;

public interface FeatsFragment_GeneratedInjector {
  void injectFeatsFragment(FeatsFragment featsFragment);
}
