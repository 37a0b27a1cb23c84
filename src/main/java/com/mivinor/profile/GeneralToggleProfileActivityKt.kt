/*
 * Intent extra key carrying the ProfileToggle for GeneralToggleProfileActivity.
 */
package com.mivinor.profile

const val EXTRA_TOGGLE_NAME = "com.mivinor.profile.TOGGLE_NAME"
