/*
 * Makes an AppCompatSeekBar run vertically. Measure specs and size-change arguments are swapped
 * width for height, the canvas is turned 90 degrees before the parent draws, and touches set
 * progress from the touch's vertical position.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar_Reverse extends AppCompatSeekBar {
    public VerticalSeekBar_Reverse(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Turning by 90 degrees lays the track top to bottom but leaves it left of the view.
        // Shifting by -getWidth() in the turned frame maps a point (x, y) to (width - y, x), which
        // brings it back into view.
        c.rotate(90);
        c.translate(0, -getWidth());
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures with the specs swapped, so its long axis comes from the height spec.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // With max 100 and height 400, a touch at y 100 gives 25. The top edge gives 0 and
                // the bottom gives max.
                int progress = (int) (getMax() * event.getY() / getHeight());
                setProgress(getMax()-(getMax() - progress));
                Log.i("Progress", getProgress() + "");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returns true for every action on an enabled bar, cancel included, so the bar keeps the
        // gesture.
        return true;
    }

    public VerticalSeekBar_Reverse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar_Reverse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
