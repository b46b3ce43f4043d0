/*
 * Moves the views in straight lines from their base positions to five points spaced around a
 * circle, over 300 ms. start() resets the clock and computes the targets. Each update() places
 * every view part of the way along its line. Once the full time has passed, stop() ends the run
 * and notifies the optional listener.
 */
package animation;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import views.MovableView;

public class ConvergeAnimation implements Animation2 {

    private final List<MovableView> views;
    private final int radius;
    private final int centerY;
    private final int centerX;
    private final List<Point> targets = new ArrayList<>();
    private long startTime;
    private boolean running;
    private OnFinishListener listener;

    public ConvergeAnimation(
            List<MovableView> views,
            int centerX,
            int centerY,
            int radius
    ) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.views = views;
        this.radius = radius;
    }

    // five target points evenly spaced on a circle around the center
    private void computeTargets() {
//        360 : 5 = 72
        Point p0 = new Point();
        // The first target sits straight above the center, at a smaller y, and each later one is
        // that point turned a further 72 degrees.
        p0.x = centerX;
        p0.y = centerY - radius;
        for (int angle = 0; angle < 5; angle++) {
            Point p = new Point(p0);
            rotatePoint(angle * 72f, p);
            targets.add(p);
        }
    }

    /**
     * Rotates the point in place about the center with the 2D rotation matrix and truncates to
     * int. With center (200, 200), point (200, 100) and 72 degrees, cos is about 0.309 and sin
     * about 0.951, which gives (295, 170).
     */
    private void rotatePoint(
            double angle,
            Point point
    ) {
        double rad = Math.toRadians(angle);
        int pX;
        int pY;

        pX = centerX + (int) (
                Math.cos(rad) * (point.x - centerX) -
                        Math.sin(rad) * (point.y - centerY)
        );
        pY = centerY + (int) (
                Math.sin(rad) * (point.x - centerX) +
                        Math.cos(rad) * (point.y - centerY)
        );
        point.x = pX;
        point.y = pY;
    }


    @Override
    public void update() {
        if (!running) {
            return;
        }

        // Clamping to 300 ms makes the final fraction exactly 1, so views land on their targets
        // and stop() fires.
        long currentTime = System.currentTimeMillis() - startTime;
        if (currentTime > 300L) {
            currentTime = 300L;
        }

        for (int i = 0; i < views.size(); i++) {
            MovableView view = views.get(i);
            // Each position is computed from the base every frame, not added to the last one. At
            // 150 ms, base x 100 and target x 300 give 200. The view list must not be longer than
            // targets.
            int pX = view.getBaseX() + (int) ((targets.get(i).x - view.getBaseX()) * ((float) currentTime / 300f));
            int pY = view.getBaseY() + (int) ((targets.get(i).y - view.getBaseY()) * ((float) currentTime / 300f));
            view.setPositionX(pX);
            view.setPositionY(pY);
            view.refresh();
        }
        if (currentTime == 300L) {
            stop();
        }
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        computeTargets();
    }

    @Override
    public void stop() {
        running = false;
        if (listener != null) {
            listener.onFinished();
        }
    }


    public interface OnFinishListener {

        void onFinished();
    }
}
