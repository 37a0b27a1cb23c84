/*
 * Kinds of link an intro cell can carry; there is currently one.
 */
package com.mivinor.activityinfo.selfstarted

enum class IntroLinkType { ABC_SKILL_BUILDER }
