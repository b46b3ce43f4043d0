package callbacks;

/**
 * A callback that FlyNormalApplication keeps; it has nothing to implement.
 */
public interface SecondCallback {
}
