/*
 * Moves each view up and down around its base y on a sine wave of height radius, with one cycle
 * every 1500 ms. Each later view is 120 degrees further along in phase. x is never changed.
 */
package animation;

import java.util.List;

import views.MovableView;

public class OrbitAnimation implements Animation2 {
    private final int radius;
    private final List<MovableView> views;
    private long startTime;
    private boolean running;

    public OrbitAnimation(List<MovableView> views, int radius) {
        this.radius = radius;
        this.views = views;
    }

    private void orbit(MovableView view, long currentTime, int position) {
        float delta = ((float) currentTime / 1500f) * 360; // полный оборот за 1500 мсек
        float alpha = delta + (120f * position);
        // At 375 ms the first view has alpha 90 degrees and sits at baseY + radius. The second has
        // alpha 210 degrees and sits at baseY - radius/2.
        int y = (int) (Math.sin(Math.toRadians(alpha)) * radius) + view.getBaseY();
        view.setPositionY(y);
        view.refresh();
    }

    @Override
    public void update() {
        if (running) {
            orbitViews(views);
        }
    }

    public void orbitViews(List<MovableView> views) {
        long currentTime = System.currentTimeMillis();
        // The sine repeats every 1500 ms, so moving startTime forward one period keeps elapsed
        // time small without moving the views.
        if (currentTime - startTime > 1500L) {
            startTime += 1500L;
        }
        currentTime = currentTime - startTime;
        int position = 0;
        for (MovableView view : views) {
            orbit(view, currentTime, position);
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
