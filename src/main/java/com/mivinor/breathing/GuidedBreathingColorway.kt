/*
 * Visual theme per breathing method. Each entry supplies the footer wave drawable, the suffix
 * appended to raw animation names, the tint for the info and edit controls, and the colour of the
 * phase label and timer.
 */
package com.mivinor.breathing

import com.mivinor.R

enum class GuidedBreathingColorway(
    val wave: Int,
    val animSuffix: String,
    val accentColor: Int,
    val timerColor: Int,
) {
    /**
     * BreathingFragment also uses this entry for method names it does not recognise.
     */
    GREEN(
        wave = R.drawable.ic_breathing_footer_green,
        animSuffix = "green",
        accentColor = R.color.nfWhite,
        timerColor = R.color.nfWhite
    ),
    BLUE(
        wave = R.drawable.ic_breathing_footer_blue,
        animSuffix = "blue",
        accentColor = R.color.navy_091F6A,
        timerColor = R.color.nfWhite
    ),
    GOLD(
        wave = R.drawable.ic_breathing_footer_gold,
        animSuffix = "gold",
        accentColor = R.color.navy_091F6A,
        timerColor = R.color.navy_091F6A
    ),
    SALMON(
        wave = R.drawable.ic_breathing_footer_salmon,
        animSuffix = "salmon",
        accentColor = R.color.navy_091F6A,
        timerColor = R.color.navy_091F6A
    ),
    ROYAL(
        wave = R.drawable.ic_breathing_footer_royal,
        animSuffix = "royal",
        accentColor = R.color.nfWhite,
        timerColor = R.color.nfWhite
    )
}
