/*
 * Injection method that a component implements to fill an AbcSkillBuilderActivity's fields.
 */
package com.mivinor.skillbuilder.abc;

public interface AbcSkillBuilderActivity_GeneratedInjector {
  void injectAbcSkillBuilderActivity(AbcSkillBuilderActivity abcSkillBuilderActivity);
}
