/*
 * Lets a Dagger component inject dependencies into an NFActivitiesDecisionFragment.
 */
package com.mivinor.activityinfo;

public interface NFActivitiesDecisionFragment_GeneratedInjector {
  void injectNFActivitiesDecisionFragment(NFActivitiesDecisionFragment nfActivitiesDecisionFragment);
}
