package com.android.fcclauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages, one for each screen of launcher.db, of which one shows at a time.
 */
public class Workspace extends FrameLayout {

    public final ArrayList<Long> screenIds = new ArrayList<Long>();

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes one page for each screen id, in the given order, and shows the first. */
    public void bindScreens(List<Long> ids) {
        removeAllViews();
        screenIds.clear();
        for (Long id : ids) {
            FrameLayout page = new FrameLayout(getContext());
            page.setTag(id);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            screenIds.add(id);
        }
        snapToScreen(0);
    }

    public void snapToScreen(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
