/*
 * Feeds a RecyclerView with one row per package from a LayoutInfo source. Each row holds a package
 * icon and a strip of WidgetCell children for that package's widgets and shortcuts. On bind, the
 * strip grows as needed, and extra cells are hidden rather than removed, so a recycled row can
 * serve a package with fewer or more entries. Every bound cell gets a new PendingAddWidgetInfo or
 * PendingAddShortcutInfo as its tag. Until setDataSource is called, the list reports no items.
 */
package app.launcher.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.fcclauncher.BubbleTextView;
import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.WidgetInfoHolder;
import com.android.fcclauncher.DeviceProfile;
import com.android.fcclauncher.LauncherState;
import com.android.fcclauncher.WidgetPreviewLoader;
import com.android.fcclauncher.LauncherAppState;
import com.android.fcclauncher.widget.PendingAddShortcutInfo;
import com.android.fcclauncher.widget.WidgetCell;

import java.util.List;

import model.LayoutInfo;
import com.android.fcclauncher.ItemInfoContainer.PackageItemInfo2;

public class WidgetListAdapter extends RecyclerView.Adapter<WidgetViewHolder> {

    private LayoutInflater inflater;

    private View.OnClickListener clickListener;

    private Launcher launcher;

    private View.OnLongClickListener longClickListener;

    private LayoutInfo dataSource;

    /**
     * Leading padding of each row's cell strip, in px. It is 0 on phones and 56 dp on tablets and
     * large tablets.
     */
    private int padding = 0;

    private WidgetPreviewLoader iconSettings;

    public WidgetListAdapter(Context context, View.OnClickListener clickListener,View.OnLongClickListener longClickListener, Launcher launcher){
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.launcher = launcher;
        updatePadding();
    }

    /**
     * The loader is fetched from LauncherAppState on first use and cached. While the app state
     * returns null, each call asks again.
     */
    private WidgetPreviewLoader getIconSettings(){
        if(iconSettings == null){
            iconSettings = LauncherAppState.getInstance().getWidgetPreviewLoader();
        }
        return iconSettings;
    }

    /**
     * Called only from the constructor, so padding reflects the device profile at creation time.
     */
    private void updatePadding(){
        Resources res = launcher.getResources();
        DeviceProfile grid = launcher.getDeviceProfile();
        if (grid.isLargeTablet) {
            this.padding = LauncherState.pxFromDp(56.0f, res.getDisplayMetrics());
        } else  if(grid.isTablet){
            this.padding = LauncherState.pxFromDp(56.0f, res.getDisplayMetrics());
        }

    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : this.dataSource.getPackageSize();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        ViewGroup container = (ViewGroup) inflater.inflate(2131493281,parent,false);

        LinearLayout wrapper = container.findViewById(2131297684);

        if (LauncherState.ATLEAST_JB_MR1) {
            // Both branches pad the end by 1 px. The relative form, used from JB MR1 on, lets the
            // start padding follow layout direction.
            wrapper.setPaddingRelative(this.padding, 0, 1, 0);
        } else {
            wrapper.setPadding(this.padding, 0, 1, 0);
        }

        return new WidgetViewHolder(container);
    }

    @Override
    public boolean onFailedToRecycleView(WidgetViewHolder holder) {
        // Returning true tells RecyclerView to reuse the view even though it could not be recycled
        // normally.
        return true;
    }

    /**
     * Every cell in the strip is cleared, hidden ones included, so a recycled row carries no old
     * content into its next bind.
     */
    @Override
    public void onViewRecycled(WidgetViewHolder holder){
        ViewGroup container = (ViewGroup)holder.getContainer().findViewById(2131297684);
        for(int i=0;i<container.getChildCount();i++) {
            ((WidgetCell) container.getChildAt(i)).clear();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder holder, int position) {
        // getSortedWidgets and getPackageItemInfo are indexed by the same position. A bind can
        // happen only after setDataSource, because the item count is 0 until then.
        List<Object> widgetsAndShortcuts = dataSource.getSortedWidgets(position);
        ViewGroup container = (ViewGroup)holder.getContainer().findViewById(2131297684);
        // For example, a row holding 5 cells bound to 3 entries gives -2, so cells 3 and 4 are
        // hidden. With 7 entries it gives 2, so two cells are inflated and appended.
        int needSize = widgetsAndShortcuts.size() - container.getChildCount();
        if(needSize > 0) {
            for (int i = 0; i < needSize; i++) {
                WidgetCell widget = (WidgetCell) inflater.inflate(2131493189, container, false);
                widget.setOnClickListener(clickListener);
                widget.setOnLongClickListener(longClickListener);
                ViewGroup.LayoutParams lp = widget.getLayoutParams();
                // Each new cell is a square one third of the device width: 1080 px gives 360 by
                // 360.
                final int scaleForWidth = launcher.getDeviceProfile().widthPx;
                lp.height = scaleForWidth / 3;
                lp.width = scaleForWidth / 3;

                widget.setLayoutParams(lp);
                container.addView(widget);
            }
        }else if(needSize < 0){
            for(int i = widgetsAndShortcuts.size();i < container.getChildCount();i++) {
                container.getChildAt(i).setVisibility(View.GONE);
            }
        }

        PackageItemInfo2 pkgInfo = dataSource.getPackageItemInfo(position);
        BubbleTextView pkgIcon = holder.getContainer().findViewById(2131297228);
        pkgIcon.applyFromPackageItemInfo(pkgInfo);

        // Without a preview loader, the package icon is still applied, but the cells keep their
        // previous tags, content and visibility.
        if(getIconSettings() == null)return;

        for(int i=0;i<widgetsAndShortcuts.size();i++){
            WidgetCell cell = (WidgetCell)container.getChildAt(i);
            // An entry of neither type keeps its old tag and content, but its cell is still
            // previewed and made visible.
            if(widgetsAndShortcuts.get(i) instanceof WidgetInfoHolder){
                WidgetInfoHolder wi = (WidgetInfoHolder)widgetsAndShortcuts.get(i);
                cell.setTag(new PendingAddWidgetInfo(launcher,wi,null));
                cell.applyFromAppWidgetProviderInfo(wi,iconSettings);

            }else if(widgetsAndShortcuts.get(i) instanceof  ResolveInfo){
                ResolveInfo ri = (ResolveInfo) widgetsAndShortcuts.get(i);
                cell.setTag(new PendingAddShortcutInfo(ri.activityInfo));
                cell.applyFromResolveInfo(launcher.getPackageManager(),ri,iconSettings);
            }
            cell.ensurePreview();
            // This undoes any GONE left by an earlier bind with fewer entries.
            cell.setVisibility(View.VISIBLE);
        }
    }

    public void setDataSource(LayoutInfo info){
        this.dataSource = info;
    }
}
