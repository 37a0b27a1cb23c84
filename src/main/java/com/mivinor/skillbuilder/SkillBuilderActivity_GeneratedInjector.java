/*
 * Injection method that a component implements to fill a SkillBuilderActivity's fields.
 */
package com.mivinor.skillbuilder;

public interface SkillBuilderActivity_GeneratedInjector {
  void injectSkillBuilderActivity(SkillBuilderActivity skillBuilderActivity);
}
