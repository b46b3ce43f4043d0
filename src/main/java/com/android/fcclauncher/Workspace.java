package com.android.fcclauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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

    /**
     * Makes one page for each screen id, in the given order, and shows the first. The grid size
     * comes from the custom_main_screen_cols and _rows settings, 10 by 6 when unset.
     */
    public void bindScreens(List<Long> ids) {
        removeAllViews();
        screenIds.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int columns = Integer.parseInt(prefs.getString("custom_main_screen_cols", "10"));
        int rows = Integer.parseInt(prefs.getString("custom_main_screen_rows", "6"));
        for (Long id : ids) {
            CellLayout page = new CellLayout(getContext(), columns, rows);
            page.setTag(id);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            screenIds.add(id);
        }
        snapToScreen(0);
    }

    /** The page of a screen id, or null. */
    public CellLayout getScreenWithId(long screenId) {
        int index = screenIds.indexOf(screenId);
        return index < 0 ? null : (CellLayout) getChildAt(index);
    }

    public void snapToScreen(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
