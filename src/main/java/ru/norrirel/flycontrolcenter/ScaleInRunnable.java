/*
 * End action of the shrink in AnimatedImageView's scale setter. It grows the view back to full
 * alpha and a target scale over 200 ms, and swaps in the held drawable as growth starts.
 */
package ru.norrirel.flycontrolcenter;

import android.graphics.drawable.Drawable;

class ScaleInRunnable implements Runnable {
    final AnimatedImageView view;
    final float scaleX;
    final float scaleY;
    final Drawable drawable;

    ScaleInRunnable(AnimatedImageView view, float scaleX, float scaleY, Drawable drawable) {
        this.view = view;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.drawable = drawable;
    }
    @Override
    public void run() {
        // Target scale is 1 over the larger ratio, matching the scale applied when the view had no
        // drawable.
        view.animate().setDuration(200).scaleX(1/ Math.max(scaleX, scaleY)).scaleY(1/ Math.max(scaleX, scaleY)).alpha(1).withStartAction(new ShowDrawableAfterScaleRunnable(this)).start();
    }
}
