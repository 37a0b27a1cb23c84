/*
 * Preference keys used by LoginHelper's cookie and permanent-role properties.
 */
package com.mivinor.login

const val PREF_COOKIE = "cookie"
const val PREF_PERMANENT_ROLE_EMAIL = "permanentRoleEmail"
const val PREF_PERMANENT_ROLE_PASSWORD = "permanentRolePassword"
const val PREF_NO_AB_TEST = "noAbTest"
