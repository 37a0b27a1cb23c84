/*
 * Top-level tab titles and tags. The titles are read from string resources through the application
 * context when this file's class is first initialized, so that context must already be set.
 */
@file:JvmName("DashboardViewModelKt")

package com.mivinor.viewmodel

import com.mivinor.MivinorApplication
import com.mivinor.R
import java.util.Locale

/**
 * Only the home title is uppercased, using the root locale so that casing does not depend on the
 * device language.
 */
internal val HOME_TITLE: String =
    MivinorApplication.getAppContext().getString(R.string.home).uppercase(Locale.ROOT)
internal val TO_DO_TITLE: String = MivinorApplication.getAppContext().getString(R.string.toDo)
internal val ACTIVITIES_TITLE: String = MivinorApplication.getAppContext().getString(R.string.activities)
internal val CRISIS_TITLE: String = MivinorApplication.getAppContext().getString(R.string.crisis_resources)
internal val RESOURCES_TITLE: String = MivinorApplication.getAppContext().getString(R.string.resources)

const val ACTIVITIES_TAG = "activities"
const val TO_DO_TAG = "todo"
const val CRISIS_TAG = "crisis"
const val PROFILE_TAG = "profile"
const val HOME_TAG = "home"
const val FLUTTER_TAG = "flutter"
