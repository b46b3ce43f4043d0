/*
 * Preference row that lets the user pick one style for a widget from a grid of drawables. The row
 * shows the stored style's image, looked up by drawable name, or the first drawable when nothing
 * is stored. Tapping opens a dialog grid built by StyleAdapter. A locked item shows a toast and
 * later starts billing. Any other item persists its drawable name, is highlighted, closes the
 * dialog after 100 ms and triggers onItemChosen, which subclasses override to save extra bitmaps.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;


import app.util.AppUtils;
import app.util.ToastUtil;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.R;

public class StylePreference extends Preference {
    final String logTag = "StylePreference";

    private Object initialValue;
    /**
     * Parallel arrays indexed by grid position: drawables[i] has label labels[i] and lock flag
     * enabledFlags[i]. The item count comes from drawables.
     */
    private Integer[] drawables;
    private String[] labels;
    private int columns;
    private Boolean[] enabledFlags;

    /**
     * Resource entry name of the chosen drawable; this is the string the preference persists.
     */
    private String styleName;
    public Integer widgetId;
    /**
     * The cell currently painted as selected. The adapter sets it when drawing the matching item
     * so the click handler can clear its background.
     */
    View selectedView;

    public StylePreference(
            Context context,
            AttributeSet attrs,
            Integer[] drawables,
            String[] labels,
            Boolean[] enabledFlags,
            Integer widgetId,
            int columns) {
        super(context, attrs);

        this.drawables = drawables;
        this.labels = labels;
        this.columns = columns;
        this.enabledFlags = enabledFlags;
        this.widgetId = widgetId;

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        setSelectable(true);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StylePreference);
        int layoutId = R.layout.preference_style;
        setWidgetLayoutResource(layoutId);

        ta.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ImageView image = (ImageView)holder.findViewById(R.id.style_icon);

        Log.d(logTag, "onBindViewHolder styleName = " + styleName);
        try {
            // A stored name wins and is passed to loadImageDrawable, so the persisted value must
            // be a drawable name as written by setStyleName. Any exception is printed and the
            // image is left as it was.
            if (styleName != null && !styleName.equals("")) {
                image.setImageDrawable(AppUtils.loadImageDrawable(getContext(), styleName));
            }
            else if (drawables != null &&
                    drawables.length >= 1) {
                image.setImageDrawable(ContextCompat.getDrawable(getContext(), drawables[0]));
            } else {
                image.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        // Requires an Activity context.
        final Activity host = (Activity) getContext();
        GridView grid = (GridView) LayoutInflater.from(host).inflate(R.layout.styles_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(host)
                .setView(grid)
                .create();

        dialog.setCanceledOnTouchOutside(true);
        StyleAdapter adapter = new StyleAdapter(host);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // isItemSelectable is true for locked items, so this branch refuses the choice.
                if (isItemSelectable(position)) {
                    ToastUtil.showLongToast(host, host.getString(R.string.style_not_available));
                    // After 2 seconds, billing is started on the launcher held by instance2, but
                    // only if both the holder and its target are still non-null.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Launcher.instance2 != null && Launcher.instance2.get() != null) {
                                Launcher.instance2.get().initializeBilling();
                            }
                        }
                    }, 2000);
                } else {
                    // Stores the drawable's resource entry name, not its numeric id; setStyleName
                    // also redraws the row and calls the change listener.
                    setStyleName(AppUtils.getDrawableName(host, drawables[position]));
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();

                    // Moves the highlight from the cell the adapter marked to the tapped cell
                    // right away, before the grid redraws.
                    if (selectedView != null) {
                        selectedView.setBackground(null);
                    }
                    if (host != null) {
                        view.setBackground(ContextCompat.getDrawable(host, R.drawable.preference_style_background_selected));
                    }

                    // The 100 ms delay lets the new highlight show before the dialog closes;
                    // onItemChosen runs immediately, not after the delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 100);
                    onItemChosen(host, position);
                }
            }});
        dialog.show();

    }

    /**
     * Hook called after a style is stored, with the dialog's activity and the chosen position; it
     * does nothing in this class.
     */
    public void onItemChosen(Context context, int position) {

    }

    /**
     * True only when the flag at position is true; null or empty flags leave every item open. A
     * non-empty flag array needs an entry for each position.
     */
    boolean isItemEnabled(int position) {
        return enabledFlags != null &&
                enabledFlags.length > 0 && enabledFlags[position];
    }

    // True when the item is locked and cannot be chosen
    boolean isItemSelectable(int position) {
        // Launcher.customArrowEnabled unlocks every item regardless of the flags.
        if (Launcher.customArrowEnabled) {
            return false;
        }
        return isItemEnabled(position);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    /**
     * Persists first, then redraws the row and tells the listener; the listener's return value is
     * ignored, so it cannot veto the change.
     */
    public void setStyleName(String newValue) {
        this.styleName = newValue;
        persistString(styleName);
        notifyChanged();
        callChangeListener(newValue);
    }

    /**
     * An inner class so it can read the outer drawables, labels and styleName; the click handler
     * works from the position alone.
     */
    public class StyleAdapter extends BaseAdapter {
        private Context context;

        public StyleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The item count comes only from drawables.
            return drawables.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds a fresh cell on every call, so the highlight and the lock badge always
            // reflect the current styleName and flags.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View convertView2 = new View(getContext());
            convertView2 = inflater.inflate(R.layout.icon_pack_item_style, null);

            ImageView imageView = (ImageView) convertView2.findViewById(R.id.image);
            TextView textView = (TextView) convertView2.findViewById(R.id.tv_title);
            ImageView badge = (ImageView) convertView2.findViewById(R.id.badge);

            // Compares drawable names ignoring case; the last matching cell drawn becomes
            // selectedView.
            if (AppUtils.getDrawableName(getContext(), drawables[position]).equalsIgnoreCase(styleName)) {
                convertView2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.preference_style_background_selected));
                selectedView = convertView2;
            }

            // A missing image or label is printed and the cell is still returned.
            try {
                imageView.setImageResource(drawables[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                textView.setText(labels[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Locked items show the badge.
            if (isItemSelectable(position)) {
                badge.setVisibility(View.VISIBLE);
            }

            return convertView2;
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        initialValue = defaultValue;
        // If nothing is stored and a default exists, setStyleName persists the default, so it is
        // written to storage on first load.
        styleName = getPersistedString("");
        if (styleName.equals("") && defaultValue != null) {
            this.setStyleName((String) defaultValue);
        }
    }
}
