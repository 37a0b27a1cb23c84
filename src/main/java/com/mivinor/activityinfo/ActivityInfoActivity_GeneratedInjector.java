/*
 * Lets a Dagger component inject dependencies into an ActivityInfoActivity instance.
 */
package com.mivinor.activityinfo;

public interface ActivityInfoActivity_GeneratedInjector {
  void injectActivityInfoActivity(ActivityInfoActivity activityInfoActivity);
}
