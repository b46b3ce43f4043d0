/*
 * Preference row that lets the user set a per-widget image, stored as a bitmap through AppUtils
 * under the preference key. Binding finds the preview and reset views. Tapping the row opens a
 * dialog that offers the built-in icon grid or the system gallery, and the reset button restores
 * the default image. Choosing an icon or resetting saves or deletes bitmaps directly. The gallery
 * path only records the key and widget id in static fields and launches a picker with request code
 * 1999. Each path also deletes the landscape and portrait filename bitmaps.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.icons.CroppedIconAdapter;
import app.util.AppUtils;
import app.util.ToastUtil;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class SelectImagePreference extends Preference {
    final String logTag = "SelectImagePreference";

    /**
     * Set only in onBindViewHolder, so it stays null until the row is bound; refreshPreview and
     * setPreviewBitmap check for that.
     */
    ImageView previewImage;
    ImageView pickButton;
    private Object initialValue;
    String storedValue;

    Integer defaultImageDrawableId;
    Bitmap defaultImageBitmap;
    /**
     * Static so the gallery result, which is delivered to the activity rather than to this object,
     * can tell which key and widget the picked image belongs to; each gallery launch overwrites
     * both.
     */
    public static Integer pendingWidgetId;
    public static String pendingKey;
    /**
     * When true, a reset writes the default image back under the key instead of leaving the key
     * empty.
     */
    Boolean saveDefaultImage = false;
    Boolean defaultEnabled = false;


    int widgetId;
    /**
     * Extra bitmap keys deleted on every reset and every icon-grid choice; null means there are
     * none.
     */
    String[] keysToClear;

    /**
     * A null value for either Boolean flag keeps its false default; widgetId is appended to every
     * derived storage key.
     */
    public SelectImagePreference(
            Context context,
            AttributeSet attrs,
            int widgetId,
            Integer defaultImageDrawableId,
            Bitmap defaultImageBitmap, Boolean saveDefaultImageInStorage, Boolean defaultEnabled,
            String[] keysToClear
    ) {
        super(context, attrs);

        this.defaultImageDrawableId = defaultImageDrawableId;
        this.defaultImageBitmap = defaultImageBitmap;
        Log.d("selectimage", "init defBitmap defaultImageBitmapLocal = " + defaultImageBitmap + ", widgetID = " +widgetId);
        if (saveDefaultImageInStorage != null)
            this.saveDefaultImage = saveDefaultImageInStorage;
        if (defaultEnabled != null)
            this.defaultEnabled = defaultEnabled;

        this.widgetId = widgetId;
        this.keysToClear = keysToClear;
        initAttributes(attrs);
    }



    private void initAttributes(AttributeSet attrs) {
        setSelectable(true);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SelectImagePreference);
        int layoutId = R.layout.preference_selectimage;
        // The widget layout supplies the preview_image and pick_button views that onBindViewHolder
        // looks up.
        setWidgetLayoutResource(layoutId);

        ta.recycle();
    }

    /**
     * Key of the landscape filename bitmap, e.g. widget 7 gives widget_icon_bitmap_filename_7; it
     * is deleted whenever an image is chosen or reset.
     */
    public String getFilenameKey() {
        return ("widget_icon_bitmap_filename_" + widgetId);
    }

    /**
     * Portrait counterpart of getFilenameKey; widget 7 gives widget_icon_bitmap_port_filename_7.
     */
    public String getPortFilenameKey() {
        return "widget_icon_bitmap_port_filename_" + widgetId;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The views are looked up again on every bind because the holder can be a different row
        // view each time; the preview is redrawn and the reset button is rewired to match.
        previewImage = (ImageView)holder.findViewById(R.id.preview_image);
        pickButton = (ImageView)holder.findViewById(R.id.pick_button);
        refreshPreview();
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDefaultImage();
            }
        });
    }

    @Override
    protected void onClick() {
        super.onClick();
        // The cast requires the preference to be built with an Activity context. The positive
        // button opens the icon grid and the negative button opens the gallery.
        Activity activity = (Activity) getContext();

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.key_widget_color_theme_title_custom_tint).toString())
                .setPositiveButtonIcon(activity.getDrawable(R.drawable.ic_bubble_chart_black_24dp))
                .setPositiveButton(activity.getString(R.string.icon_selector).toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showIconChooser(activity);
                    } })
                .setNegativeButtonIcon(activity.getDrawable(R.drawable.ic_photo_library_black_24dp))
                .setNegativeButton(activity.getString(R.string.pick_from_gallery).toString(),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickImageFromGallery();
                    }})
                .show();
    }

    /**
     * Picks the preview in priority order. First comes the bitmap saved under the key. Next, only
     * for the widget_icon_bitmap_original_filename_ key, comes the built-in icon whose index is
     * stored in widget_icon_<id>. Then come the default drawable, the default bitmap, and finally
     * no image. For widget 3 with nothing saved and widget_icon_3 = 5, the preview shows
     * Icons.mainDrawableIds[5].
     */
    public void refreshPreview() {
        Bitmap bmp = AppUtils.loadBitmap(getContext(), getKey());

        // Before binding there is no view to draw into; the next onBindViewHolder calls this
        // method again.
        if (previewImage == null) return;

        if (bmp != null) {
            if (Launcher.debugLogging) Log.d(logTag, "redrawPreviewImage set saved bmp = " + bmp);
            previewImage.setImageBitmap(bmp);
        }
        else if (getKey().equals("widget_icon_bitmap_original_filename_" + widgetId) &&
                getSharedPreferences().getInt("widget_icon_" + widgetId, 0) != 0) {

            if (Launcher.debugLogging) Log.d(logTag, "redrawPreviewImage set saved WIDGET_ICON drawable = " +
                    getSharedPreferences().getInt("widget_icon_" + widgetId, 0));
            previewImage.setImageResource(Icons.mainDrawableIds[
                    getSharedPreferences().getInt("widget_icon_" + widgetId, 0)]);
        }
        else if (defaultImageDrawableId != null) {
            if (Launcher.debugLogging) Log.d(logTag, "redrawPreviewImage set defaultImageDrawableId = " + defaultImageDrawableId);
            previewImage.setImageResource(defaultImageDrawableId);
        }
        else if (defaultImageBitmap != null) {
            if (Launcher.debugLogging) Log.d(logTag, "redrawPreviewImage set defaultImageBitmap = " + defaultImageBitmap);
            previewImage.setImageBitmap(defaultImageBitmap);
        }
        else {
            if (Launcher.debugLogging) Log.d(logTag, "redrawPreviewImage set null");
            previewImage.setImageDrawable(null);
        }
    }

    /**
     * Removes the user's image from every related key. It then either writes the default image
     * back under the key or leaves the key empty, depending on saveDefaultImage. Finally it
     * redraws the preview and notifies the widget, the service and the listeners.
     */
    public void applyDefaultImage() {
        if (keysToClear != null) {
            for (String key : keysToClear) {
                AppUtils.deleteBitmap(getContext(), key);
            }
        }

        AppUtils.deleteBitmap(getContext(), getKey());
        AppUtils.deleteBitmap(getContext(), getFilenameKey());
        AppUtils.deleteBitmap(getContext(), getPortFilenameKey());

        Log.d("selectimage", "defBitmap saveDefaultImageInStorage = " + saveDefaultImage + ", defaultImageDrawableId = " + defaultImageDrawableId +
                ", defaultImageBitmap = " + defaultImageBitmap + ", widgetID = " +widgetId);

        // A default drawable wins over a default bitmap when both are set, the same order
        // refreshPreview uses.
        if (saveDefaultImage) {
            if (defaultImageDrawableId != null) {
                AppUtils.saveBitmap(getContext(),
                        AppUtils.drawableToBitmap(getContext().getDrawable(defaultImageDrawableId)),
                        getKey());
            }
            else if (defaultImageBitmap != null) {
                Log.d("selectimage", "defBitmap SAVE BITMAP saveDefaultImageInStorage = " + saveDefaultImage + ", defaultImageDrawableId = " + defaultImageDrawableId +
                        ", defaultImageBitmap = " + defaultImageBitmap + ", widgetID = " +widgetId);
                AppUtils.saveBitmap(getContext(),
                        defaultImageBitmap,
                        getKey());
            }
        }

        // The preview is redrawn from storage first. The widget is then refreshed immediately and
        // the service is told the widget id. The change listener gets null because the image lives
        // in bitmaps, not in the preference's string value.
        refreshPreview();
        UtilsWidgets.refreshWidgetWithId(getContext(), widgetId);
        FCC_Service.notifyWidgetsIntValue(getContext(), widgetId);
        callChangeListener(null);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    /**
     * Only redraws the row and passes the value to the change listener; it does not persist
     * newValue itself.
     */
    public void updateValue(String newValue) {
        notifyChanged();
        callChangeListener(newValue);
    }

    /**
     * The tapped grid position is used directly as an index into Icons.mainDrawableIds, so the
     * adapter must list icons in the same order as that array.
     */
    void showIconChooser(Context context) {
        GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.icons_layout, null);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(gridView)
                .create();

        dialog.setCanceledOnTouchOutside(true);
        gridView.setAdapter(new CroppedIconAdapter(context));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bitmap bmp = AppUtils.drawableToBitmap(getContext().getDrawable(Icons.mainDrawableIds[position]));
                // If the drawable does not convert to a bitmap, nothing is stored, but the dialog
                // still closes.
                if (bmp != null) {
                    if (keysToClear != null) {
                        for (String key : keysToClear) {
                            AppUtils.deleteBitmap(getContext(), key);
                        }
                    }
                    // Clears the same keys as a reset does before saving the chosen icon under the
                    // key.
                    AppUtils.deleteBitmap(getContext(), getFilenameKey());
                    AppUtils.deleteBitmap(getContext(), getPortFilenameKey());
                    AppUtils.saveBitmap(getContext(), bmp, getKey());
                    previewImage.setImageBitmap(bmp);

                    // Unlike a reset, the widget refresh here goes through refreshWidgetLater and
                    // the service is not notified.
                    UtilsWidgets.refreshWidgetLater(getContext(), widgetId);
                    callChangeListener(null);
                }
                dialog.cancel();
            }});
        dialog.show();
    }

    /**
     * Records the target in pendingKey and pendingWidgetId and launches an image picker with
     * request code 1999. Nothing is saved under the key here; the picked image comes back through
     * the activity's result for that code.
     */
    void pickImageFromGallery() {
        try {
            Activity activity = (Activity) getContext();

            pendingKey = getKey();
            pendingWidgetId = widgetId;
            // The filename bitmaps are deleted before the picker opens, so they stay deleted even
            // if the user cancels the picker.
            AppUtils.deleteBitmap(getContext(), getFilenameKey());
            AppUtils.deleteBitmap(getContext(), getPortFilenameKey());

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1999);

            callChangeListener(null);
        } catch (Exception e) {
            ToastUtil.showLongToastRes((Activity) getContext(),
                    R.string.pick_from_gallery_error);
            e.printStackTrace();
        }
    }

    /**
     * Changes only the fallback that refreshPreview and applyDefaultImage use; nothing is redrawn
     * until one of them runs.
     */
    public void setDefaultBitmap(Bitmap bmp) {
        defaultImageBitmap = bmp;
    }

    public void setDefaultDrawableId(Integer drawableId) {
        defaultImageDrawableId = drawableId;
    }

    /**
     * Shows bmp without storing it; null clears the preview, and the call does nothing before the
     * row is bound.
     */
    public void setPreviewBitmap(Bitmap bmp) {
        if (previewImage != null) {
            if (bmp != null) {
                previewImage.setImageBitmap(bmp);
            } else {
                previewImage.setImageBitmap(null);
            }
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        initialValue = defaultValue;
        // An empty persisted string counts as unset, so the default is forwarded through
        // updateValue to the change listener.
        storedValue = getPersistedString("");
        if (storedValue.equals("") && defaultValue != null) {
            updateValue((String) defaultValue);
        }
    }
}
