/*
 * Callback that delivers a selected breathing length as an Int, together with its BreathingType.
 */
package com.mivinor.dialogs

import com.mivinor.breathing.BreathingType

interface OnBreathingLengthSelected {
    fun onSelected(breathingLength: Int, breathingType: BreathingType)
}
