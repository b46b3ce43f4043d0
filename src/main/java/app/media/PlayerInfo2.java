/*
 * Describes a media player app so the description can be passed between processes. It keeps the
 * package name, the label, an icon drawn into a size-limited bitmap and, on newer platform
 * versions, an optional banner. It also keeps either a MediaSessionCompat token, when built from a
 * live session, or the ComponentName of the package item, when built without one. Parcelling
 * writes the package, label, icon, token and component in that order, and the parcel constructor
 * reads them back in the same order. The banner is not written, so it is null after unparcelling.
 * findServiceInfo finds the media browser service that a given package declares.
 */
package app.media;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public class PlayerInfo2 implements Parcelable {
    public static final Creator<PlayerInfo2> CREATOR = new Creator<PlayerInfo2>() {
        public PlayerInfo2 createFromParcel(Parcel source) {
            return new PlayerInfo2(source);
        }

        public PlayerInfo2[] newArray(int size) {
            return new PlayerInfo2[size];
        }
    };
    public final Bitmap icon;
    public final String label;
    public final String packageName;
    /**
     * The banner is not final because it is set only when the platform version check passes and
     * the item has a banner.
     */
    public Bitmap banner;
    public final ComponentName component;
    public final MediaSessionCompat.Token sessionToken;

    public PlayerInfo2(PackageItemInfo packageItemInfo, PackageManager pm, Resources res) {
        this(packageItemInfo, pm, res, null);
    }

    public PlayerInfo2(PackageItemInfo packageItemInfo, PackageManager pm, Resources res, MediaSession.Token token) {
        this.packageName = packageItemInfo.packageName;
        this.label = packageItemInfo.loadLabel(pm).toString();
        this.icon = drawableToBitmap(res, packageItemInfo.loadIcon(pm));
        // The version must be greater than LOLLIPOP, so the banner is loaded only from API 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable bannerDrawable = packageItemInfo.loadBanner(pm);
            if (bannerDrawable != null) {
                this.banner = drawableToBitmap(res, bannerDrawable);
            }
        }
        // Exactly one of sessionToken and component ends up non-null. A token yields a
        // session-based entry with no component, and no token yields a component built from the
        // item's package and name.
        if (token != null) {
            this.sessionToken = MediaSessionCompat.Token.fromToken(token);
            this.component = null;
            return;
        }
        this.component = new ComponentName(packageItemInfo.packageName, packageItemInfo.name);
        this.sessionToken = null;
    }

    /**
     * The reads must keep the same order as writeToParcel, because Parcel values are positional.
     */
    private PlayerInfo2(Parcel source) {
        this.packageName = source.readString();
        this.label = source.readString();
        this.icon = source.readParcelable(PlayerInfo2.class.getClassLoader());
        this.sessionToken = source.readParcelable(PlayerInfo2.class.getClassLoader());
        this.component = source.readParcelable(PlayerInfo2.class.getClassLoader());
    }

    public static Bitmap drawableToBitmap(Resources res, Drawable drawable) {
        Bitmap result;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly. If it is within the size limit, that
            // same bitmap is returned.
            result = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Any other drawable is rendered at its intrinsic size. Bitmap.createBitmap rejects a
            // width or height of zero or less, so the drawable needs a positive intrinsic size.
            result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // The limit is a dimension resource, read in pixels.
        int desiredSize = res.getDimensionPixelSize(2131165280);
        // Scale down so that the longer side fits the desired size
        if (result.getHeight() > desiredSize || result.getWidth() > desiredSize) {
            int w;
            int h;
            // Example with a limit of 100: a 200×400 bitmap is taller, so w = 200*100/400 = 50 and
            // h = 100. A 400×200 or 400×400 bitmap takes the else branch and becomes 100×50 or
            // 100×100.
            if (result.getHeight() > result.getWidth()) {
                w = (int) ((float) result.getWidth() * desiredSize / result.getHeight());
                h = desiredSize;
            } else {
                w = desiredSize;
                h = (int) ((float) result.getHeight() * desiredSize / result.getWidth());
            }
            // Passing false turns off bilinear filtering when scaling.
            return Bitmap.createScaledBitmap(result, w, h, false);
        }
        return result;
    }

    public static ServiceInfo findServiceInfo(String packageName, PackageManager pm) {
        // Queries every service that handles the media browser service action. It returns the
        // first one from the given package, or null if there is none.
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(new Intent("android.media.browse.MediaBrowserService"), 64);
        for (ResolveInfo ri : resolveInfos) {
            if (ri.serviceInfo.packageName.equals(packageName)) {
                return ri.serviceInfo;
            }
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the parcel layout that the private constructor reads.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.label);
        dest.writeParcelable(this.icon, flags);
        dest.writeParcelable(this.sessionToken, flags);
        dest.writeParcelable(this.component, flags);
    }
}
