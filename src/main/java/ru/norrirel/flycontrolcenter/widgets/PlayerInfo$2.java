/*
 * Animation update listener whose callback does nothing, so frames cause no work.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.animation.ValueAnimator;

class PlayerInfo$2 implements ValueAnimator.AnimatorUpdateListener {
    PlayerInfo$2() {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
