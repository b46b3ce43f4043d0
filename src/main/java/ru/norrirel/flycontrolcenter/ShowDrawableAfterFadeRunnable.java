/*
 * Start action of FadeInRunnable that puts its drawable on its view while the view's alpha is
 * still near zero.
 */
package ru.norrirel.flycontrolcenter;

class ShowDrawableAfterFadeRunnable implements Runnable {
    final FadeInRunnable fadeInRunnable;

    ShowDrawableAfterFadeRunnable(FadeInRunnable fadeInRunnable) {
        this.fadeInRunnable = fadeInRunnable;
    }

    @Override
    public void run() {
        fadeInRunnable.view.setImageDrawable(fadeInRunnable.drawable);
    }
}
