/*
 * Declares the one method a component uses to inject an ActivityCompletionVariantBStreakActivity.
 */
package com.mivinor.streak;

public interface ActivityCompletionVariantBStreakActivity_GeneratedInjector {
  void injectActivityCompletionVariantBStreakActivity(
      ActivityCompletionVariantBStreakActivity activityCompletionVariantBStreakActivity);
}
