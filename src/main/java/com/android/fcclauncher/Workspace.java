package com.android.fcclauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages, one for each screen of launcher.db, of which one shows at a time.
 */
public class Workspace extends FrameLayout {

    /** The index of the page the launcher opens on, and of the screensaver's page (-1: none). */
    public static int defaultScreen = 0;
    public static int screensaverScreenId = -1;
    public static int screensaverScreenPage = -1;
    /** Going back to the screensaver's page after a time, or in the dark. */
    public static boolean autoReturnToScreensaver = false;
    public static int autoReturnToScreensaverTime = 10;
    public static boolean autoReturnToScreensaverInDark = false;
    /** Switching the screen off after a time, or in the dark. */
    public static boolean switchScreenOff = false;
    public static boolean switchScreenOffInDark = false;
    public static int switchScreenOffTime = 10;

    public final ArrayList<Long> screenIds = new ArrayList<Long>();
    private int currentPage = 0;
    private final int touchSlop;
    private float downX, downY;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A horizontal move past the touch slop is a swipe of the pages, taken from the widgets under it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev);
    }

    /**
     * A swipe to the left shows the next page, to the right the previous one. A press that stays
     * on an empty part of a page is a long click (the launcher opens its widget list).
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onInterceptTouchEvent(ev); // notes where the touch went down
        super.onTouchEvent(ev);
        if (!isSwipe(ev)) return true;
        cancelLongPress();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) snapToScreen(currentPage + (ev.getX() < downX ? 1 : -1));
        return true;
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    /**
     * Makes one page for each screen id, in the given order, and shows the default one (the last
     * when there are fewer pages). The grid size
     * comes from the custom_main_screen_cols and _rows settings, 10 by 6 when unset.
     */
    public void bindScreens(List<Long> ids) {
        removeAllViews();
        screenIds.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int columns = Integer.parseInt(prefs.getString("custom_main_screen_cols", "10"));
        int rows = Integer.parseInt(prefs.getString("custom_main_screen_rows", "6"));
        for (Long id : ids) {
            addPage(id, columns, rows);
        }
        snapToScreen(Math.min(defaultScreen, ids.size() - 1));
    }

    private void addPage(long id, int columns, int rows) {
        CellLayout page = new CellLayout(getContext(), columns, rows);
        page.setTag(id);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        screenIds.add(id);
    }

    /**
     * Adds a page after the last one, with a new id, and makes it the current page. The launcher
     * stores the pages (Launcher.getWidgetHelper().bindScreens).
     */
    public void commitScreens() {
        long id = 0;
        for (long screenId : screenIds) id = Math.max(id, screenId + 1);
        CellLayout last = (CellLayout) getChildAt(getChildCount() - 1);
        addPage(id, last.columns, last.rows);
        snapToScreen(screenIds.size() - 1);
    }

    /**
     * The size in pixels of a cell of the current page, at least 1 by 1 before the first layout,
     * then the page's columns and rows.
     */
    public int[] getCellSize() {
        CellLayout page = getScreenView(getCurrentScreenId());
        int columns = page == null ? 10 : page.columns;
        int rows = page == null ? 6 : page.rows;
        return new int[]{Math.max(1, getWidth() / columns), Math.max(1, getHeight() / rows), columns, rows};
    }

    /** The size in pixels of a widget's span on a page. */
    public int[] estimateItemSize(app.launcher.widget.PendingAddWidgetInfo info, boolean springLoaded) {
        int[] cell = getCellSize();
        return new int[]{info.spanX * cell[0], info.spanY * cell[1]};
    }

    public long getCurrentScreenId() {
        return screenIds.isEmpty() ? -1 : screenIds.get(currentPage);
    }

    /** Pages that hold no home screen; this workspace has none. */
    public int getExtraChildCount() {
        return 0;
    }

    /** The id of the page at an index, or -1 when there is no such page. */
    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < screenIds.size() ? screenIds.get(index) : -1;
    }

    public long getScreenIdAt(int index) {
        return screenIds.get(index);
    }

    public int getScreenIndex(long screenId) {
        return screenIds.indexOf(screenId);
    }

    /** The page of a screen id, or null. */
    public CellLayout getScreenView(long screenId) {
        int index = screenIds.indexOf(screenId);
        return index < 0 ? null : (CellLayout) getChildAt(index);
    }

    /** The icon of a folder or shortcut on the pages, or null: the pages hold widgets only. */
    public View getHomescreenIconByItemId(long itemId) {
        return null;
    }

    /** Shows the page at the index; an index with no page leaves the current page shown. */
    public void snapToScreen(int index) {
        if (index < 0 || index >= screenIds.size()) return;
        currentPage = index;
        Launcher.currentScreenId = screenIds.get(index);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        if (Launcher.instance2 != null && Launcher.instance2.get() != null) Launcher.instance2.get().relayoutMinimap();
    }
}
