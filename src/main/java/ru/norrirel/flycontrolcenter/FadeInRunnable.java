/*
 * End action of the fade-out in AnimatedImageView. It fades the view back to full alpha and swaps
 * in the held drawable as that fade starts.
 */
package ru.norrirel.flycontrolcenter;

import android.graphics.drawable.Drawable;

class FadeInRunnable implements Runnable {
    final AnimatedImageView view;
    final Drawable drawable;

    FadeInRunnable(AnimatedImageView view, Drawable drawable) {
        this.view = view;
        this.drawable = drawable;
    }
    @Override
    public void run() {
        view.animate().setDuration(50).alpha(1).withStartAction(new ShowDrawableAfterFadeRunnable(this)).start();
    }
}
