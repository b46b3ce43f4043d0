/*
 * Spins views around a center point in repeating 2000 ms cycles. Each view is turned from the
 * position it had when the animation was built. The first view follows the steady spin. Each later
 * view adds a lead angle that eases in over the first second and out over the second, so the group
 * spreads apart and closes again once per cycle.
 */
package animation;

import android.graphics.Point;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import views.MovableView;

public class RotatingRingAnimation implements Animation2 {

    private final List<MovableView> views;
    private final int centerY;
    private final int centerX;
    private final List<Point> origins;
    private long startTime;
    private boolean running;

    public RotatingRingAnimation(
            List<MovableView> views,
            int centerX,
            int centerY
    ) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.views = views;
        // Origins are captured once and read by list position, so the view list must not grow
        // afterwards.
        this.origins = new ArrayList<>();
        for (MovableView view : views) {
            origins.add(new Point(view.getPositionX(), view.getPositionY()));
        }
    }

    /**
     * Lead angle that rises from 0 to pos times 40 degrees over the first second.
     */
    private float easeIn(long currentTime, int pos) {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        float in = interpolator.getInterpolation((float) currentTime / 1000f);
        return in * (pos * 40f);
    }

    /**
     * Lead angle that falls from pos times 40 degrees back to 0 over the second second. It matches
     * easeIn at 1000 ms, so nothing jumps.
     */
    private float easeOut(long currentTime, int pos) {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        float out = -interpolator.getInterpolation((float) (currentTime - 1000) / 1000f);
        return ((out * (pos * 40f)) + (pos * 40f));
    }

    /**
     * Turns the stored origin each frame, not the current position, so rounding errors do not
     * build up.
     */
    private void rotatePoint(
            MovableView view,
            double angle,
            Point origin
    ) {
        double rad = Math.toRadians(angle);
        int pX;
        int pY;

        pX = centerX + (int) (
                Math.cos(rad) * (origin.x - centerX) -
                        Math.sin(rad) * (origin.y - centerY)
        );
        pY = centerY + (int) (
                Math.sin(rad) * (origin.x - centerX) +
                        Math.cos(rad) * (origin.y - centerY)
        );

        view.setPositionX(pX);
        view.setPositionY(pY);
        view.refresh();
    }

    @Override
    public void update() {
        if (!running) {
            return;
        }
        final long TWO_SEC = 2000L;
        final long ONE_SEC = 1000L;
        long currentTime = System.currentTimeMillis();
        if (currentTime - startTime > TWO_SEC) {
            startTime += TWO_SEC;
        }
        currentTime = currentTime - startTime;
        float itemStep;
        // two full turns per 2000 ms cycle
        float mainStep = 720f * ((float) currentTime / 2000f);
        int position = 0;
        for (MovableView view : views) {
            // pos counts from the end of the list. With three views, the second leads by up to 80
            // degrees and the third by up to 40.
            if (position > 0 && currentTime > ONE_SEC) {
//                длительность отклонения развелировна для обоих эффектов
                itemStep = easeOut(currentTime, views.size() - position) + mainStep;
            } else if (position > 0) {
                itemStep = easeIn(currentTime, views.size() - position) + mainStep;
            } else {
                itemStep = mainStep;
            }
            rotatePoint(view, itemStep, origins.get(position));
            position++;
        }
    }

    @Override
    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void stop() {
        running = false;
    }
}
