package app.util;

/**
 * Helpers shared by the whole program. All static.
 */
public class AppUtils {

    /** The last album art shown, as a string; AlbumArtTask compares against it. */
    public static String lastAlbumArtString = null;
    /** Set while the user has paused playback from a widget. */
    public static boolean pausePressed = false;

    /** Resets the helpers' state at the start of the process. */
    public static void initialize() {
        lastAlbumArtString = null;
        pausePressed = false;
    }
}
