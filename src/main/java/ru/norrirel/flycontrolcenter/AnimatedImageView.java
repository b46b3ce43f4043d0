/*
 * Swaps an ImageView's drawable with a short animation instead of an instant change. Each setter
 * clears the image at once on null and sets the drawable directly when the view is empty.
 * Otherwise it animates the view out and hands off to FadeInRunnable or ScaleInRunnable. That
 * runnable animates the view back in and swaps the drawable in a start action, while the view is
 * still hidden.
 */
package ru.norrirel.flycontrolcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
class AnimatedImageView  extends ImageView {

    public enum TransitionMode {
        FADE_DRAWABLE,
        SAME_DRAWABLE,
    }

    public AnimatedImageView (Context context) {
        super(context);
    }

    public void setDrawableWithFade(Drawable newDrawable) {
		if (newDrawable == null) {
			setImageDrawable(null);
		}
		else {
			// ensure the scale type is fixed when fading between drawables
			if (getScaleType() != ScaleType.FIT_XY) {
				setScaleType(ScaleType.FIT_XY);
			}
            // just show the drawable without fading
            if (getDrawable() == null) {
                setImageDrawable(newDrawable);
            }
            else {
                // fade between drawables
                if (newDrawable.getAlpha() < 255) {
                    newDrawable.setAlpha(255);
                }
                // Fades the whole view, not the drawable, to alpha 0 over 50 ms; the end action
                // fades it back over another 50 ms.
                animate().setDuration(50).alpha(0).withEndAction(new FadeInRunnable(this, newDrawable)).start();
            }
		}
	}

    // Animation implementation between icons includes the scaling
    public void setDrawableWithScale(Drawable newDrawable) {
        if (newDrawable == null) {
            setImageDrawable(null);
        }
        else {
            // ensure the scale type is fixed when scaling between drawables
            if (getScaleType() != ScaleType.CENTER_CROP) {
                setScaleType(ScaleType.CENTER_CROP);
            }

            // Ratio is 1.2 × intrinsic size / max width: for max width 100 and a 50×40 drawable,
            // scaleX = 1.2/2 = 0.6 and scaleY = 1.2/2.5 = 0.48.
            final float scaleX = 1.2f/ ((float) getMaxWidth() / newDrawable.getIntrinsicWidth());
            final float scaleY = 1.2f/ ((float) getMaxWidth() / newDrawable.getIntrinsicHeight());
            Log.d("AchDrawable","getMaxWidth = "+ getMaxWidth() + ", getIntrinsicWidth = " + newDrawable.getIntrinsicWidth() + ", scaleX = "+ scaleX + ", scaleY = "+scaleY);

            // just show the drawable without scaling animation
            if (getDrawable() == null) {
                setImageDrawable(newDrawable);
                // Dividing by the larger ratio sizes the view from the bigger side: with the
                // numbers above both scales become 1/0.6 ≈ 1.67.
                setScaleX(1/Math.max(scaleX, scaleY));
                setScaleY(1/Math.max(scaleX, scaleY));
            }
            else {
             if (newDrawable.getAlpha() < 255) {
                    newDrawable.setAlpha(255);
                }

                // Shrinks scale and alpha to 0 over 200 ms before ScaleInRunnable grows the view
                // back to the computed scale.
                animate().scaleX(0).setDuration(200).scaleY(0).alpha(0).withEndAction(new ScaleInRunnable(this, scaleX, scaleY, newDrawable)).start();
           }
        }
    }
}
