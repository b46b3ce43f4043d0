/*
 * Shows a preference as a horizontal row of buttons, one for each entry of values, and stores the
 * chosen value as a string. The constructor takes matching arrays of drawable names, labels,
 * values and per-item flags. Each time the holder is bound, onBindViewHolder rebuilds the row
 * through createItemView and marks the entry equal to selectedValue. Clicking an unlocked button
 * calls setSelectedValue, which stores the value and then notifies the change listener.
 * onSetInitialValue loads the stored value and falls back to the default when that value is empty.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import app.util.AppUtils;

import com.android.fcclauncher.Launcher;

import java.lang.ref.Reference;
import java.util.ArrayList;

import ru.norrirel.flycontrolcenter.R;

public class ButtonsPreference extends Preference {

    final String logTag = "ButtonsPreference";

    /**
     * labels, drawableNames and disabledFlags are read at the same position as values, so a
     * non-null array must be at least as long as values.
     */
    String[] labels;
    String[] values;
    String[] drawableNames;
    int itemCount;

    String selectedValue;
    LinearLayout itemContainer;
    /**
     * Holds the item views of the latest bind; it is cleared and refilled in onBindViewHolder.
     */
    ArrayList<View> itemViews = new ArrayList<>();

    SharedPreferences prefs;
    /**
     * When true, reads and writes go straight to the default SharedPreferences under getKey()
     * rather than through persistString and getPersistedString.
     */
    boolean persistent;

    // исключения режимов меню
    private String[] disabledFlags;

    private Object defaultValue;

    public ButtonsPreference(Context context, AttributeSet attrs, int itemCount, String[] drawableNames, String[] labels, String[] values, String[] disabledFlags, boolean persistent) {
        super(context, attrs);
        this.labels = labels;
        this.values = values;
        this.drawableNames = drawableNames;
        this.itemCount = itemCount;

        this.disabledFlags = disabledFlags;

        this.persistent = persistent;
        // prefs stays null unless persistent is set, which is why setSelectedValue and
        // onSetInitialValue check it before use.
        if (this.persistent) this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        initView(attrs);
    }

    /**
     * Makes the preference selectable and sets preference_item_holder as its layout;
     * onBindViewHolder expects that layout to hold a LinearLayout with id itemContainer. In
     * persistent mode any custom data store is removed.
     */
    private void initView(AttributeSet attrs) {
        setSelectable(true);

        // When drawableNames is not null, this reads its first element, so it must not be empty.
        Log.d(logTag, "init getPreferenceDataStore = " + getPreferenceDataStore() + ", buttonDrawableNames = " + (drawableNames == null ? "null" : drawableNames[0]));

        if (this.persistent) {
            setPreferenceDataStore(null);
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SelectImagePreference);
        setLayoutResource(R.layout.preference_item_holder);

        a.recycle();
    }

    /**
     * Builds one button. Text-only items get zero width and weight 1, so they share the row
     * equally, while items with an icon wrap their content. Outer edges get no margin, so with
     * three items the margins are (0,10,10,10), (10,10,10,10) and (10,10,0,10).
     */
    public View createItemView(int position, boolean first, boolean last, boolean locked) {
        LayoutParams btnLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        btnLayoutParams.setMargins(first ? 0 : 10, 10, last ? 0 : 10, 10);

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = new View(getContext());
        v = li.inflate(R.layout.preference_button_item, null);

        ImageButton btnImage = (ImageButton) v.findViewById(R.id.tvIcon);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvTitleTable = (TextView) v.findViewById(R.id.tvTitleTable);
        ImageView imageViewLock = (ImageView) v.findViewById(R.id.imageViewLock);

        // An icon is used only for a non-null, non-empty drawable name. The label then goes under
        // the icon; otherwise tvTitle is hidden and the label goes into tvTitleTable. Locked items
        // get a second "[PREMIUM]" line.
        if (this.drawableNames != null && this.drawableNames[position] != null && !this.drawableNames[position].equals("")) {
            btnImage.setImageDrawable(AppUtils.getDrawableByName(getContext(), this.drawableNames[position]));

            btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT , 1);
            btnLayoutParams.setMargins(first ? 0 : 10, 10, last ? 0 : 10, 10 );

            btnImage.setMinimumHeight(120);

            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(isLocked(position) ? this.labels[position] + "\n[PREMIUM]" : this.labels[position]);


        } else {

            tvTitle.setVisibility(View.GONE);
            tvTitleTable.setText( isLocked(position) ? this.labels[position] + "\n[PREMIUM]" : this.labels[position]);

        }

            // A locked item shows the lock image and is disabled. Clicking the item view calls
            // initializeBilling on the Launcher held by Launcher.instance2 whenever that reference
            // is set.
            if (locked) {
                if (imageViewLock != null) {
                    imageViewLock.setVisibility(View.VISIBLE);
                }
                v.setEnabled(false);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Reference launcherRef = Launcher.instance2;
                        {
                            if (launcherRef != null) {
                                ((Launcher) launcherRef.get()).initializeBilling();
                            }
                        }
                    }
                });
            } else {
                imageViewLock.setVisibility(View.GONE);
                v.setEnabled(true);
            }

        v.setLayoutParams(btnLayoutParams);

        return v;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // Clearing the container and the list first keeps a repeated bind of the same holder from
        // adding a second set of buttons.
        super.onBindViewHolder(holder);
        this.itemContainer = (LinearLayout) holder.findViewById(R.id.itemContainer);
        this.itemContainer.removeAllViews();
        this.itemViews.clear();

        int position = 0;
        for (final String value : this.values) {
            boolean first = (position == 0);
            boolean last = (position == this.values.length - 1);
            boolean locked = isLocked(position);
            final View item = createItemView(position, first, last, locked);

            final View button = (ImageButton) item.findViewById(R.id.tvIcon);
            // Pre-selects the button matching the stored value; if the whole preference is
            // disabled, that button is disabled too.
            if (this.selectedValue!= null && this.selectedValue.equals(value)) {
                item.setSelected(true);
                if (!isEnabled()) {
                    item.setEnabled(false);
                }
            }
            // Only unlocked items get a selecting listener on their icon.
            if (!isLocked(position)) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the selection on every child first leaves exactly the clicked
                        // item selected.
                        itemContainer.dispatchSetSelected(false);
                        item.setSelected(true);
                        setSelectedValue(value);
                    }
                });
            }

            this.itemViews.add(item);
            this.itemContainer.addView(item);

            position++;
        }
        // Removes the list dividers above and below this row.
        holder.setDividerAllowedAbove(false);
        holder.setDividerAllowedBelow(false);
    }

    @Override
    protected void onClick() { super.onClick(); }


    /**
     * An item counts as premium only when its flag is exactly "true"; a null or empty flag array
     * makes no item premium.
     */
    boolean isPremiumItem(int position) {
        return this.disabledFlags != null && this.disabledFlags.length > 0
                && this.disabledFlags[position].equals("true");
    }

    /**
     * Stores the value first and notifies afterwards, so a listener that returns false does not
     * undo the change. The SharedPreferences path writes with apply(), which does not wait for the
     * disk write.
     */
    public void setSelectedValue(String value) {
        selectedValue = value;
        if (persistent && prefs != null)
        { SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)editor.putString(getKey(), value).apply();
        }
        else {
            persistString(value);
        }
        callChangeListener(value);
    }

    /**
     * While Launcher.customArrowEnabled is set, no item is locked.
     */
    boolean isLocked(int position) {
        if (Launcher.customArrowEnabled) return false;
        return isPremiumItem(position);
            }

    @Override
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {
        this.defaultValue = defaultValue;

        if (persistent && prefs != null) {
            selectedValue = prefs.getString(getKey(), "");
        }
        else {
            selectedValue = this.getPersistedString("");
        }
        if (selectedValue.equals("") && defaultValue != null) {
            setSelectedValue((String) defaultValue);
        }
    }
}
