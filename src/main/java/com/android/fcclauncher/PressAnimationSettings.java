package com.android.fcclauncher;

/**
 * How far a pressed home-screen item moves down; null lets each item use its own default.
 */
public class PressAnimationSettings {

    public static Integer pressedOffsetVerticalPx = null;
}
