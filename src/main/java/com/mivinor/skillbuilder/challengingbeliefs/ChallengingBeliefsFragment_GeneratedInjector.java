/*
 * Declares the one method a component uses to inject a ChallengingBeliefsFragment.
 */
package com.mivinor.skillbuilder.challengingbeliefs;

public interface ChallengingBeliefsFragment_GeneratedInjector {
  void injectChallengingBeliefsFragment(ChallengingBeliefsFragment challengingBeliefsFragment);
}
