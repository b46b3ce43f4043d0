/*
 * Lifecycle the animations share: start, stop and a repeatedly called update.
 */
package animation;

public interface Animation2 {
    void update();
    void start();
    void stop();
}
