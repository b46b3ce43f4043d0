/*
 * Makes one view pulse in size. startBounce grows it fast from its current size toward a
 * speed-based fraction of its scaled size. update() then shrinks it back to twice its radius and
 * stops. returning picks the phase, and startTime is reset when the phase changes. start() and
 * stop() only resume and pause, and reset no timing.
 */
package animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

import views.MovableView;

public class RandomBounceAnimation implements Animation2 {

    private final MovableView view;
    private long startTime;
    private boolean returning;
    private boolean running;
    private float startScale;
    private float targetScale;

    public RandomBounceAnimation(MovableView view) {
        this.view = view;
    }

    /**
     * Second phase: shrinks with deceleration from the peak to twice the radius over 500 ms.
     * Frames that would enlarge the view are skipped. Reaching the minimum resets the size and
     * stops.
     */
    private void startGrowScale(long currentTime) {
        final int minSize = view.getRadius() * 2;
        final int maxSize = (int) (view.getScaledSize() * targetScale);

        float in = new DecelerateInterpolator().getInterpolation((float) currentTime / 500f);

        int current = (int) ((1f - in) * (maxSize - minSize)) + minSize;

        if (current > view.getCurrentSize()) {
            return;
        }
        if (current <= minSize) {
            stopBounce();
            return;
        }

        view.setCurrentSize(current);
        view.refresh();
    }

    /**
     * First phase: grows with acceleration to the peak over 130 ms. With scaled size 200, start
     * size 20 and peak 100, the time 65 ms gives an eased value of 0.25 and a size of 40. Past 130
     * ms the size overshoots, so it is clamped to the peak and the phase switches.
     */
    private void startShrinkScale(long currentTime) {
        int step;
        boolean reached;
        final int minSize = (int) (startScale * view.getScaledSize());
        final int maxSize = (int) (view.getScaledSize() * targetScale);

        AccelerateInterpolator interpolator = new AccelerateInterpolator();

        float in = interpolator.getInterpolation((float) currentTime / 130f);

        int current = minSize + (int) (in * (maxSize - minSize));

        if (current < view.getCurrentSize()) {
            return;
        }

        if (current >= maxSize) {
            step = maxSize;
            reached = true;
        } else {
            step = current;
            reached = false;
        }

        view.setCurrentSize(step);
        view.refresh();

        if (reached) {
            returning = false;
            startTime = System.currentTimeMillis();
        }
    }

    private void stopBounce() {
        view.setCurrentSize(view.getRadius() * 2);
        view.refresh();
        running = false;
    }

    private boolean isOverThreshold(float threshold) {
        float baseScale = (float) view.getCurrentSize() / view.getScaledSize();
        return baseScale > threshold;
    }

    private void scale() {
        long currentTime = System.currentTimeMillis() - startTime;
        if (returning) {
            startShrinkScale(currentTime);
        } else {
            startGrowScale(currentTime);
        }
    }

    @Override
    public void update() {
        if (running) {
            scale();
        }
    }

    public void startBounce(float speed) {
        float threshold;

        // Below speed 2 the threshold is 0.2. Up to 5.5 it is 0.3 plus a random value, capped at
        // 0.6, so a random 0.4 gives 0.7, which becomes 0.6. Above 5.5 it starts from 0.7 and is
        // capped at 1.
        if (speed < 2f) {
            threshold = 0.2f;
        } else if (speed >= 2f && speed <= 5.5f) {
            threshold = 0.3f + new Random().nextFloat();
            if (threshold > 0.6f) {
                threshold = 0.6f;
            }
        } else {
            threshold = 0.7f + new Random().nextFloat();
            if (threshold > 1f) {
                threshold = 1f;
            }
        }

        // A view already bigger than the chosen fraction is left alone, so a weak bounce never
        // cuts a larger one short.
        if (isOverThreshold(threshold)) {
            return;
        }

        startScale = (float) view.getCurrentSize() / view.getScaledSize();
        targetScale = threshold;
        startTime = System.currentTimeMillis();
        returning = true;
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void start() {
        running = true;
    }
}
