/*
 * Backs Storage with one private SharedPreferences file opened once. Absent keys read as 0 or
 * false; each write ends in apply(), which updates memory at once and saves to disk in the
 * background.
 */
package com.mivinor.storage

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Storage kept in the app's "MivinorPreferences" shared preferences.
 */
@Singleton
class SharedPrefStorage @Inject constructor(@ApplicationContext appContext: Context) : Storage {
    private val sharedPreferences = appContext.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

    override fun getInt(key: String): Int = sharedPreferences.getInt(key, 0)

    override fun setInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    override fun getBoolean(key: String): Boolean = sharedPreferences.getBoolean(key, false)

    override fun setBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    override fun removeAll(keys: List<String>) {
        // One editor for all keys makes the removals a single apply(); an empty list commits an
        // empty edit.
        val editor = sharedPreferences.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
