/*
 * Plays short haptic patterns unless the user has switched vibration off. The on/off choice is
 * read from shared preferences when the object is first used, then kept in memory. Each public
 * pattern passes timing and amplitude arrays to vibrate, which builds a one-shot waveform from
 * them.
 */
package com.mivinor.helpers

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.mivinor.MivinorApplication

object NFHapticVibration {
    private var vibrator: Vibrator? = null
    private var enabled = true
    private val sharedPrefs = MivinorApplication.getAppContext().getSharedPreferences(PREF, Context.MODE_PRIVATE)

    init {
        vibrator = MivinorApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        enabled = sharedPrefs.getBoolean(PREF_VALUE_VIBRATION, true)
    }

    private const val PREF = "MivinorPreferences"
    private const val PREF_VALUE_VIBRATION = "vibration"

    /**
     * Updates the cached flag at once, so later calls see it immediately, then saves it
     * asynchronously.
     */
    fun saveToSharedPrefs(enabled: Boolean) {
        this.enabled = enabled
        sharedPrefs.edit().apply {
            putBoolean(PREF_VALUE_VIBRATION, enabled)
        }.apply()
    }

    fun isEnabled() = enabled

    fun vibrateNeutral() = vibrate(longArrayOf(70), intArrayOf(30))

    /**
     * Three segments: 70 ms at amplitude 30, then 50 ms off, then 70 ms at 50. vibrateFailure
     * swaps the two amplitudes.
     */
    fun vibrateSuccess() = vibrate(longArrayOf(70, 50, 70), intArrayOf(30, 0, 50))

    fun vibrateFailure() = vibrate(longArrayOf(70, 50, 70), intArrayOf(50, 0, 30))

    private fun vibrate(timings: LongArray, amplitudes: IntArray) {
        if (!enabled) return
        val effect = VibrationEffect.createWaveform(timings, amplitudes, -1)
        vibrator?.vibrate(effect)
    }
}
