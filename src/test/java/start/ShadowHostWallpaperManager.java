package start;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Android host's wallpaper service for the SDK the tests run on: Robolectric's own shadow of
 * WallpaperManager needs classes of a later SDK. It keeps the wallpaper resource set last.
 */
@Implements(WallpaperManager.class)
public class ShadowHostWallpaperManager {

    public static int wallpaperResource = 0;

    @Implementation
    protected void setResource(int resourceId) {
        wallpaperResource = resourceId;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }
}
