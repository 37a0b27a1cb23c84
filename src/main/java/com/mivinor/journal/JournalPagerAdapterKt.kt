/*
 * Tab titles are read from the application context on first access, so that context must be set by
 * then.
 */
@file:JvmName("JournalPagerAdapterKt")

package com.mivinor.journal

import com.mivinor.MivinorApplication
import com.mivinor.R

internal val TAB_TITLES = arrayOf(
        MivinorApplication.appContext.getString(R.string.journal),
        MivinorApplication.appContext.getString(R.string.history)
)
