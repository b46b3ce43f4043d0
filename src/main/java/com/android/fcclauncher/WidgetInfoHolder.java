package com.android.fcclauncher;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Parcel;

/**
 * An installed widget provider as the widget list shows it, with its size in cells of the pages.
 */
public class WidgetInfoHolder extends AppWidgetProviderInfo {

    /** Custom widgets are drawn by the launcher itself; installed providers are not. */
    public boolean isCustomWidget = false;
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;

    private WidgetInfoHolder(Parcel in) {
        super(in);
    }

    /** A copy of the provider's info, sized for the pages of the launcher. */
    public static WidgetInfoHolder fromProviderInfo(Launcher launcher, AppWidgetProviderInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WidgetInfoHolder holder = new WidgetInfoHolder(parcel);
        parcel.recycle();
        int[] cell = launcher.getWorkspace().getCellSize();
        holder.spanX = WidgetSizeCalculator.spanFor(info.minWidth, cell[0], cell[2]);
        holder.spanY = WidgetSizeCalculator.spanFor(info.minHeight, cell[1], cell[3]);
        holder.minSpanX = WidgetSizeCalculator.spanFor(info.minResizeWidth, cell[0], holder.spanX);
        holder.minSpanY = WidgetSizeCalculator.spanFor(info.minResizeHeight, cell[1], holder.spanY);
        return holder;
    }
}
