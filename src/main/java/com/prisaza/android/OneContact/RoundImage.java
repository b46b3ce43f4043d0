/*
 * Draws an oval that fills the drawable's bounds using a single Paint. onBoundsChange keeps the
 * oval's rectangle in step with the bounds, and the alpha, color filter, dither and bitmap-filter
 * setters all adjust that same Paint.
 */
package com.prisaza.android.OneContact;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundImage extends Drawable {
	private int width;
	private int height;
	private RectF rect = new RectF();
	private Paint paint = new Paint();

	@Override public void draw(Canvas canvas) {
		canvas.drawOval(rect, paint);
	}

	@Override public int getIntrinsicHeight() {
		return height;
	}

	@Override public int getIntrinsicWidth() {
		return width;
	}

	/**
	 * Reported as translucent because the corners outside the oval are left undrawn.
	 */
	@Override public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		rect.set(bounds);
	}

	@Override public void setAlpha(int alpha) {
		// Redraws only when the alpha actually changes.
		if (paint.getAlpha() != alpha) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override public void setDither(boolean dither) {
		paint.setDither(dither);
		invalidateSelf();
	}

	@Override public void setFilterBitmap(boolean filter) {
		paint.setFilterBitmap(filter);
		invalidateSelf();
	}
}
