/*
 * Eases an animation with a damped cosine, 1 − e^(−t/amplitude)·cos(frequency·t). The curve starts
 * at 0 and settles toward 1, overshooting whenever the cosine turns negative.
 */
package com.mivinor.helpers;

import android.view.animation.Interpolator;

public class BounceInterpolator implements android.view.animation.Interpolator {
    private double mAmplitude;
    private double mFrequency;

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Example with amplitude 0.2 and frequency 20: at t = 1 this gives 1 − e^−5·cos 20 ≈ 1 −
        // 0.0067·0.408 ≈ 0.997.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
