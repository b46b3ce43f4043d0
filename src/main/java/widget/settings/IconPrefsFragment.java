/*
 * Builds a preference screen of icon settings for one widget: an optional custom image, an icon
 * size, a colour switch and a colour. All of these are stored in the private "widget_pref" file
 * under keys that end in the widget id. newInstance runs on an existing instance. It writes the
 * id, the expanded-children count and the selector flag into static fields that every instance
 * shares, and it hands the bitmap and size only to the new fragment. onCreatePreferences restores
 * the id and count from the arguments, builds the category and attaches listeners. These listeners
 * delete the stored icon bitmaps and ask UtilsWidgets to redraw the widget.
 */
package widget.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.util.AppUtils;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class IconPrefsFragment extends PreferenceFragmentCompat {
    /**
     * Static, so it holds the value from the most recent newInstance or onCreatePreferences call
     * on any instance of this class.
     */
    static int widgetId;
    /**
     * Number of children the category shows before it collapses the rest; a negative value leaves
     * the category's own default (see the check in onCreatePreferences).
     */
    static int expandedChildrenCount;
    /**
     * Static and starts as true; only newInstance changes it, and it is not put in the arguments
     * bundle, so a freshly loaded class starts again from true.
     */
    static Boolean showIconSelector = true;

    PreferenceCategory iconCategory;
    SelectImagePreference imagePreference;
    SwitchPreference applyColorSwitch;
    ColorPreferenceCompat iconColorPreference;

    /**
     * The bitmap and the size are set only on the fragment returned by newInstance and go straight
     * to SelectImagePreference; they stay null if the fragment is created any other way.
     */
    Bitmap bitmap;
    Integer iconSize;

    /**
     * Must be called on an existing instance; the statics it writes affect every fragment of this
     * class, while the bitmap and size go only to the returned fragment.
     */
    public IconPrefsFragment newInstance(int widgetId, int expandedChildrenCount, Boolean showIconSelector, Integer iconSize, Bitmap bitmap) {
        IconPrefsFragment fragment = new IconPrefsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        this.showIconSelector = showIconSelector;
        Log.d("PreferenceFragmentIconSizeAndColor", "newInstance showIconSelector = " + this.showIconSelector);

        if(this.showIconSelector==false && imagePreference !=null && iconCategory!=null) {
            iconCategory.removePreference(imagePreference);
        }
        fragment.bitmap = bitmap;
        fragment.iconSize = iconSize;
        // Only the id and the count travel in the arguments, so only these two survive when the
        // system recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        Context context = getContext();

        // Null when the fragment was created without newInstance; in that case the static values
        // already in place are used.
        Bundle args = getArguments();
        if (args != null) {
            widgetId = args.getInt("widgetId");
            expandedChildrenCount = args.getInt("expandedChildrenCount");
        }

        // Both the name and the mode must be set before createPreferenceScreen and the
        // getSharedPreferences read below, so that every key is read from and written to
        // "widget_pref".
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(context);

        iconCategory = new PreferenceCategory(context);
        iconCategory.setTitle(getString(R.string.widget_icon_settings));
        // Example: a count of 2 shows the first two preferences and folds the rest behind an
        // expander; -1 skips the call.
        if(expandedChildrenCount>=0) {
            iconCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        iconCategory.setIcon(R.drawable.ic_photo_24);
        iconCategory.setKey("pref_category_icon_settings");
        prefScreen.addPreference(iconCategory);

        // Stored default size in dp, or -1 when there is none; this local shadows the field, so
        // this.iconSize (from newInstance) goes to the image preference and this value feeds the
        // seek bar default.
        int iconSize = getPreferenceManager().getSharedPreferences().getInt("widget_default_icon_size_dp_" + widgetId, -1);

        Log.d("PreferenceFragmentIconSizeAndColor", "onCreatePreferences showIconSelector = " + this.showIconSelector);

        // Choose custom image
        if (showIconSelector) {
            // Built only when the selector is enabled; otherwise the category holds just the size
            // and colour preferences.
            imagePreference = new SelectImagePreference(getContext(), null,
                    widgetId,
                    this.iconSize,
                    this.bitmap, false, true, null);

            imagePreference.setTitle(getString(R.string.custom_icon));
            imagePreference.setSummary(getString(R.string.read_need_storage_permission_p));
            imagePreference.setKey("widget_icon_bitmap_original_filename_" + widgetId);
            imagePreference.setIcon(R.drawable.ic_image_24dp);
            imagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Refreshes through three UtilsWidgets paths: by application context, through
                    // the activity, and a delayed refresh. Returning true lets the preference
                    // store the new value.
                    UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                    UtilsWidgets.refreshWidget(getActivity(), widgetId);
                    UtilsWidgets.refreshWidgetLater(context,
                            widgetId);
                    return true;
                }
            });

            iconCategory.addPreference(imagePreference);
        }

        SeekBarPreferenceWithButtons seekBarPreferenceWithButtons = new SeekBarPreferenceWithButtons(context, null);
        seekBarPreferenceWithButtons.setTitle(getString(R.string.apl_panel_icon_size));
        seekBarPreferenceWithButtons.setMax(400);
        // Example: a stored size of 0 or -1 falls back to AppUtils.getDefaultIconSizeDp; a stored
        // size of 64 becomes the default. The default only applies while the key has no value.
        seekBarPreferenceWithButtons.setDefaultValue(iconSize > 0 ? iconSize : AppUtils.getDefaultIconSizeDp(context));
        seekBarPreferenceWithButtons.setShowSeekBarValue(true);
        // The size is stored under a separate key when Launcher.multiScreenOrientation is set, so
        // the two layouts keep their own sizes.
        if (Launcher.multiScreenOrientation) {
            seekBarPreferenceWithButtons.setKey("widget_icon_size_port_dp_" + widgetId);
        } else {
            seekBarPreferenceWithButtons.setKey("widget_icon_size_dp_" + widgetId);
        }
        seekBarPreferenceWithButtons.setIcon(R.drawable.ic_cross_in_square_24);
        iconCategory.addPreference(seekBarPreferenceWithButtons);
        seekBarPreferenceWithButtons.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Deletes the bitmaps named by both stored-filename keys before the refresh, so
                // the widget is redrawn from the new setting and not from an image saved earlier.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidgetLater(context,
                        widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        applyColorSwitch = new SwitchPreference(context);
        applyColorSwitch.setTitle(getString(R.string.apply_color_title));
        applyColorSwitch.setSummary(getString(R.string.colorize_this));
        applyColorSwitch.setKey("widget_apply_icon_color_" + widgetId);
        // The switch starts off, which leaves the colour preference disabled through the
        // dependency set at the end of onCreatePreferences.
        applyColorSwitch.setDefaultValue(false);
        applyColorSwitch.setIcon(R.drawable.ic_palette_24);
        iconCategory.addPreference(applyColorSwitch);
        applyColorSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Same cleanup and refresh as the size listener, because turning the colour on or
                // off also changes the rendered icon.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidgetLater(context,
                        widgetId);

                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });

        iconColorPreference = new ColorPreferenceCompat(getContext(), null);
        iconColorPreference.setTitle(getString(R.string.color));
        iconColorPreference.setSummary(getString(R.string.apply_color_title));
        iconColorPreference.setKey("widget_icon_color_filter_" + widgetId);
        // Used only while "widget_icon_color_filter_<id>" has no stored value.
        iconColorPreference.setDefaultValue(ContextCompat.getColor(context, R.color.widget_icon_color_Default_red));
        iconColorPreference.setIcon(R.drawable.ic_palette_24);
        iconCategory.addPreference(iconColorPreference);
        iconColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // A new colour makes the stored bitmaps stale, so they are deleted before the
                // redraw.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidgetLater(context,
                        widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        setPreferenceScreen(prefScreen);

        // Hide the custom image selector when it is disabled
        if(showIconSelector==false && imagePreference !=null && iconCategory!=null) {
            iconCategory.removePreference(imagePreference);
        }
        // Set after both preferences are in the attached screen, so the dependency key can be
        // found; it must match the switch key "widget_apply_icon_color_<id>".
        iconColorPreference.setDependency("widget_apply_icon_color_" + widgetId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
