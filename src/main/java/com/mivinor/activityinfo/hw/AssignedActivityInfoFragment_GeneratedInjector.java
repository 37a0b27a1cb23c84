/*
 * Lets a Dagger component inject dependencies into an AssignedActivityInfoFragment.
 */
package com.mivinor.activityinfo.hw;

public interface AssignedActivityInfoFragment_GeneratedInjector {
  void injectAssignedActivityInfoFragment(AssignedActivityInfoFragment assignedActivityInfoFragment);
}
