/*
 * Declares the hook that injects dependencies into a SubjectiveMetricFragment.
 */
package com.mivinor.trackers;

public interface SubjectiveMetricFragment_GeneratedInjector {
  void injectSubjectiveMetricFragment(SubjectiveMetricFragment subjectiveMetricFragment);
}
