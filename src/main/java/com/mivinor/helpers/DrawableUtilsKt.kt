/*
 * Builds button-style drawables and colors in code: rounded fills and outlines, state lists for
 * pressed, enabled and disabled, and a ripple whose pressed color is a darkened form of its base.
 * The color helpers work on packed ARGB ints.
 */
package com.mivinor.helpers

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.annotation.ColorInt

fun stateListDrawable(pressed: Drawable, enabled: Drawable, disabled: Drawable): StateListDrawable {
    return StateListDrawable().apply {
        // Order matters because the first matching state wins. The empty state set matches
        // everything, so disabled must come last.
        addState(intArrayOf(android.R.attr.state_pressed), pressed)
        addState(intArrayOf(android.R.attr.state_enabled), enabled)
        addState(intArrayOf(), disabled)
    }
}

fun solid(fillColor: Int, radius: Float): Drawable = GradientDrawable().apply {
    cornerRadius = radius
    setColor(fillColor)
}

fun stroke(color: Int, radius: Float, thickness: Int): Drawable = GradientDrawable().apply {
    cornerRadius = radius
    setStroke(thickness, color)
}

/**
 * Scales each RGB channel by 1 - amount and keeps alpha; with amount 0.3, a red of 200 becomes
 * 140.
 */
@ColorInt
fun @receiver:ColorInt Int.darkened(amount: Float) = 1f.let { trans ->
    val k = trans - amount
    val a = Color.alpha(this)
    val r = (Color.red(this) * k).toInt()
    val g = (Color.green(this) * k).toInt()
    val b = (Color.blue(this) * k).toInt()
    Color.argb(a, r, g, b)
}

fun colorStateList(pressed: Int, enabled: Int, disabled: Int): ColorStateList {
    // Uses the same first-match order as stateListDrawable, with the empty set as the disabled
    // fallback.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_pressed),
        intArrayOf(android.R.attr.state_enabled),
        intArrayOf()
    )
    val colors= intArrayOf(pressed, enabled, disabled)
    return ColorStateList(states, colors)
}

fun View.rippleForeground(@ColorInt color: Int, radius: Float): Drawable {
    // The solid rounded shape is passed as the mask, so the ripple is clipped to those corners,
    // with no content layer under it.
    return RippleDrawable(
        colorStateList(color.darkened(0.3f), color, color.withAlpha(0.4f)),
        null,
        solid(color, radius)
    )
}

@ColorInt
fun @receiver:ColorInt Int.withAlpha(alpha: Float): Int {
    // Keeps the RGB bits and replaces the alpha byte with alpha times 255; 0.4 gives 102.
    return (this and 0x00FFFFFF) or ((alpha * 0xff).toInt() shl 24)
}
