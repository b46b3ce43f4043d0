/*
 * Single-line TextView whose text scrolls as a marquee. Scrolling runs only while the view is
 * selected, so the start, stop, alpha and visibility hooks all toggle selection. getScrollDuration
 * estimates how long the scroll takes.
 */
package ru.norrirel.flycontrolcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        setupMarquee();
    }

    private void setupMarquee() {
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The marquee stops after three passes.
        this.setMarqueeRepeatLimit(3);
        this.setHorizontalFadingEdgeEnabled(true);
    }

    public int getScrollDuration() {
        // every value is 30 dp
        // 100ms for each value

        if (getLayout() == null)
            measure(0, 0);

        float pixelsPerSecond = getContext().getResources().getDisplayMetrics().density * 30;
        float width = getLayout().getLineWidth(0);
        // One 100 ms step per 30 dp of two thirds of the line: density 2 and width 600 px give
        // 400/60 ≈ 6.67, rounded to 7, so 700 ms.
        int steps = Math.round((width - (width / 3)) / pixelsPerSecond);

        if (steps > 0)
            return steps * 100;
        else
            return 2000;
    }

    public void startMarquee() {
        requestFocus();
        setSelected(true);
    }

    public void stopMarquee() {
        ((View)getParent()).requestFocus();
        setSelected(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopMarquee();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // A nearly transparent view, alpha at most 0.1, stops scrolling.
        if (alpha <= 0.1f)
            stopMarquee();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility != VISIBLE)
            setSelected(false);
        else
            setSelected(true);
    }
}
