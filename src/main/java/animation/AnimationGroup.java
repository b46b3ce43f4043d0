/*
 * Builds one RandomBounceAnimation per view in the constructor and passes each call on to all of
 * them in list order, so one object drives the whole set. Views added to the source list
 * afterwards are not included.
 */
package animation;

import java.util.ArrayList;
import java.util.List;

import views.MovableView;

public class AnimationGroup implements Animation2 {

    private final List<RandomBounceAnimation> animations = new ArrayList<>();

    public AnimationGroup(List<MovableView> views) {
        for (MovableView view : views) {
            animations.add(new RandomBounceAnimation(view));
        }
    }

    @Override
    public void update() {
        for (RandomBounceAnimation animation : animations) {
            animation.update();
        }
    }

    /**
     * Each member picks its own random threshold, so one speed can give different views different
     * peak sizes.
     */
    public void bounceAll(float speed) {
        for (RandomBounceAnimation animation : animations) {
            animation.startBounce(speed);
        }
    }

    @Override
    public void start() {
        for (RandomBounceAnimation animation : animations) {
            animation.start();
        }
    }

    @Override
    public void stop() {
        for (RandomBounceAnimation animation : animations) {
            animation.stop();
        }
    }
}
