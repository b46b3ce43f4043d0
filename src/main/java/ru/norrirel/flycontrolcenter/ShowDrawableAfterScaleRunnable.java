/*
 * Start action of ScaleInRunnable that puts its drawable on its view while the view is still
 * shrunk.
 */
package ru.norrirel.flycontrolcenter;

class ShowDrawableAfterScaleRunnable implements Runnable {
    final ScaleInRunnable scaleInRunnable;

    ShowDrawableAfterScaleRunnable(ScaleInRunnable scaleInRunnable) {
        this.scaleInRunnable = scaleInRunnable;
    }

    @Override
    public void run() {
        scaleInRunnable.view.setImageDrawable(scaleInRunnable.drawable);
    }
}
