/*
 * Eases animations fast-then-slow along the curve 1 − steps^(−t), normalised so that t = 1 maps to
 * 1. steps must exceed 1 for the curve to rise.
 */
package ru.norrirel.flycontrolcenter;

import android.animation.TimeInterpolator;

class DecayInterpolator implements TimeInterpolator {

    private final float scale;
    private int steps;

    DecayInterpolator(int steps) {
        this.steps = steps;
        // For steps = 10, curve(1) = 0.9, so scale ≈ 1.111 and t = 0.5 gives (1 − 0.316) × 1.111 ≈
        // 0.76.
        scale = 1f / curve(1f, steps);
    }

    private static float curve(float time, int steps) {
        return (float) -Math.pow(steps, -time) + 1f;
    }

    @Override
    public float getInterpolation(float time) {
        return curve(time, steps) * scale;
    }
}
