/*
 * Declares the method that injects a ZeroStateCardsFragment's dependencies.
 */
package com.mivinor.achievements.points.redeemed;

public interface ZeroStateCardsFragment_GeneratedInjector {
  void injectZeroStateCardsFragment(ZeroStateCardsFragment zeroStateCardsFragment);
}
